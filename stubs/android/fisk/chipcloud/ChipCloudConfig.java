// Stand-in for ChipCloud's settings (fisk.chipcloud), which no registry serves here.
package fisk.chipcloud;

public class ChipCloudConfig
{
	ChipCloud.SelectMode m_SelectMode = ChipCloud.SelectMode.none;
	int m_CheckedChipColor, m_CheckedTextColor, m_UncheckedChipColor, m_UncheckedTextColor;
	boolean m_UseInsetPadding;

	public ChipCloudConfig selectMode(ChipCloud.SelectMode selectMode)
	{
		m_SelectMode = selectMode;
		return this;
	}

	public ChipCloudConfig checkedChipColor(int color)
	{
		m_CheckedChipColor = color;
		return this;
	}

	public ChipCloudConfig checkedTextColor(int color)
	{
		m_CheckedTextColor = color;
		return this;
	}

	public ChipCloudConfig uncheckedChipColor(int color)
	{
		m_UncheckedChipColor = color;
		return this;
	}

	public ChipCloudConfig uncheckedTextColor(int color)
	{
		m_UncheckedTextColor = color;
		return this;
	}

	public ChipCloudConfig useInsetPadding(boolean useInsetPadding)
	{
		m_UseInsetPadding = useInsetPadding;
		return this;
	}
}
