/*
 * Adapter over the bookmarks from ActivityHelper.getBookmarks. Each element is a Map read by the
 * keys markname, markcont, markpage and markdate. Row clicks and deletes go to listener classes
 * that hold this adapter. The delete listener replaces the bookmarks field and calls
 * notifyDataSetChanged, so the list changes without a new adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draritix.dmmapreaderforandroid.gycs3.R;

import java.util.List;
import java.util.Map;

/**
 * 书签列表适配器: one row per bookmark (title, preview, page, date). Tapping a row returns its
 * offset to the reading screen; the row's delete button removes it.
 */
public class MarkListAdapter extends BaseAdapter {
	/**
	 * The constructor's context must be an Activity; the row click listener ends it with a result.
	 */
	final Activity activity;
	private LayoutInflater inflater;
	/**
	 * Raw list of Map rows, reassigned by the delete listener after each deletion.
	 */
	List bookmarks;

	public MarkListAdapter(Context c) {
		activity = (Activity) c;
		inflater = LayoutInflater.from(c);
		bookmarks = ActivityHelper.getBookmarks();
	}

	@Override
	public int getCount() {
		return bookmarks.size();
	}

	@Override
	public Object getItem(int position) {
		return bookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated every time and convertView is not reused.
		View row = inflater.inflate(R.layout.mark_list_item, parent, false);
		// The same Map is handed to both listeners, so the click and the delete act on the row
		// shown.
		Map mark = (Map) bookmarks.get(position);
		((TextView) row.findViewById(R.id.mark_title)).setText((String) mark.get("markname"));
		((TextView) row.findViewById(R.id.mark_content)).setText((String) mark.get("markcont"));
		((TextView) row.findViewById(R.id.mark_page)).setText("第" + mark.get("markpage") + "页");
		((TextView) row.findViewById(R.id.mark_date)).setText((String) mark.get("markdate"));
		// 点击书签: 以结果码1返回书签偏移量
		row.setOnClickListener(new MarkItemClickListener(this, mark));
		// 删除书签并刷新列表
		row.findViewById(R.id.mark_delete).setOnClickListener(new MarkDeleteListener(this, mark));
		return row;
	}
}
