/*
 * A ListView subclass adding no behavior; its single constructor hands context, attributes and
 * style to ListView.
 */
package MyState.UI.ObservableScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ObservableListView extends ListView {

	public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
