/*
 * EditText subclass whose only constructor passes context, attributes and default style straight
 * to EditText.
 */
package MyState;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ExtendUserEditText extends EditText {

	public ExtendUserEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
