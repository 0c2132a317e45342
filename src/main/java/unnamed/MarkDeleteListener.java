package unnamed;

import android.provider.BaseColumns;
import android.view.View;

import java.util.Map;

/**
 * Delete button of a bookmark row: removes the bookmark and refreshes the list.
 */
class MarkDeleteListener implements View.OnClickListener {
	final MarkListAdapter adapter;
	final Map mark;

	MarkDeleteListener(MarkListAdapter adapter, Map mark) {
		this.adapter = adapter;
		this.mark = mark;
	}

	@Override
	public void onClick(View v) {
		// The _ID value must be a boxed Integer for this cast.
		ActivityHelper.deleteBookmark((Integer) mark.get(BaseColumns._ID));
		// The whole list is reloaded, so row positions stay in step with the stored bookmarks.
		adapter.bookmarks = ActivityHelper.getBookmarks();
		adapter.notifyDataSetChanged();
	}
}
