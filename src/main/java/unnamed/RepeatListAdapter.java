/*
 * Adapts a list of RepeatEntry objects to checkbox rows for choosing the days an alarm repeats.
 * Each row shows the entry's name and checked state. Views are recycled through a RepeatViewHolder
 * stored as the view tag, so findViewById runs only when a row is first inflated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.jumeicliocks.R;

import java.util.List;

/**
 *  设置闹铃重复的listAdapter
 */
public class RepeatListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * This is a raw List, and getView casts each item to RepeatEntry, so every element must be
	 * one.
	 */
	private List items = null;
	private LayoutInflater inflater = null;

	public RepeatListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow the order of the list rather than the
		// entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RepeatViewHolder holder = null;
		if (convertView == null) {
			holder = new RepeatViewHolder();
			// Inflating with a null parent means the item root's layout parameters from XML are
			// not applied.
			convertView = inflater.inflate(
					R.layout.alarmsetting_checkbox_item, null);
			holder.label = (TextView) convertView
					.findViewById(R.id.repeat_textview);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.repeat_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (RepeatViewHolder) convertView.getTag();
		}
		RepeatEntry entry = (RepeatEntry) items.get(position);
		holder.label.setText(entry.getName());
		// The checked state is set on every bind because a recycled view still shows the previous
		// row's state.
		holder.checkBox.setChecked(entry.isChecked());
		return convertView;
	}
}
