package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.Map;

/**
 * Row of the bookmark list: returns the bookmark's offset to the reading screen with result code 1.
 */
class MarkItemClickListener implements View.OnClickListener {
	final MarkListAdapter adapter;
	final Map mark;

	MarkItemClickListener(MarkListAdapter adapter, Map mark) {
		this.adapter = adapter;
		this.mark = mark;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("isMark", true);
		// markpoint must hold an Integer, because it is sent as the int extra m_end.
		intent.putExtra("m_end", (Integer) mark.get("markpoint"));
		adapter.activity.setResult(1, intent);
		adapter.activity.finish();
	}
}
