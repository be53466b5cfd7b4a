/*
 * A plain View subclass adding no behavior; its one constructor forwards every argument to View.
 */
package MyState.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NotifyingScrollView extends View {

	public NotifyingScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
