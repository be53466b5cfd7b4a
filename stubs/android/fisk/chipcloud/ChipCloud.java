// Stand-in for ChipCloud (fisk.chipcloud), which no registry serves here: each chip is a rounded
// TextView added to the given layout, in the unchecked colours (this stand-in selects no chip).
package fisk.chipcloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

public class ChipCloud
{
	public enum SelectMode
	{
		none
	}

	private final Context m_Context;
	private final ViewGroup m_Layout;
	private final ChipCloudConfig m_Config;

	public ChipCloud(Context context, ViewGroup layout, ChipCloudConfig config)
	{
		m_Context = context;
		m_Layout = layout;
		m_Config = config;
	}

	public void addChip(String label)
	{
		float density = m_Context.getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(m_Config.m_UncheckedChipColor);
		background.setCornerRadius(16 * density);

		TextView chip = new TextView(m_Context);
		chip.setText(label);
		chip.setTextColor(m_Config.m_UncheckedTextColor);
		chip.setBackground(background);
		int padding = (int) (8 * density);
		chip.setPadding(2 * padding, padding, 2 * padding, padding);
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (m_Config.m_UseInsetPadding)
		{
			params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
		}
		m_Layout.addView(chip, params);
	}
}
