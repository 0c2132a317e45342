package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draritix.dmmapreaderforandroid.bookName.MainActivity;

/**
 * Section button of the chapter list: opens the reading screen at the section's byte offset
 * (TocItem.getPosition), directly when the list came from the intro screen, otherwise as the
 * ListActivity's result.
 */
class ChapterItemClickListener implements View.OnClickListener {
	final ChapterListAdapter adapter;
	final TocItem item;

	ChapterItemClickListener(ChapterListAdapter adapter, TocItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, MainActivity.class);
		intent.putExtra("isSummary", true);
		intent.putExtra("position", item.getPosition());
		// Opened from the reading screen's top bar the list has no extras at all.
		if (adapter.extras != null && adapter.extras.getBoolean("fromBookIntro")) {
			adapter.context.startActivity(intent);
		} else {
			((Activity) adapter.context).setResult(1, intent);
			((Activity) adapter.context).finish();
		}
	}
}
