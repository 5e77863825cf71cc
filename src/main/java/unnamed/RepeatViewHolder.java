/*
 * Holds a row's label and checkbox so the adapter can reuse them.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

/** The views of one repeat dialog row. */
public class RepeatViewHolder {
	public TextView label;
	public CheckBox checkBox;
}
