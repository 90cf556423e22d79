package utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Lists "title<>path" entries. Each item is the whole entry; its row shows the title and carries
 * the path as the row view's tag. An entry without "<>" shows whole and gets no tag.
 */
public class ReportAdapter extends ArrayAdapter<String> {

	public ReportAdapter(Context context, String[] entries) {
		super(context, android.R.layout.simple_list_item_1, entries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		String entry = getItem(position);
		int split = entry.indexOf("<>");
		if (split < 0) {
			row.setTag(null);
		} else {
			row.setText(entry.substring(0, split));
			row.setTag(entry.substring(split + 2));
		}
		return row;
	}
}
