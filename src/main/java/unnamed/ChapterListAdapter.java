/*
 * Lists the book's chapters on the list screen, one row per chapter. Each row is a chapter button
 * followed by one button per section of that chapter. The chapter tree comes from
 * ActivityHelper.getMenuTree() and is cached in a static list. A per-row visibility array decides
 * whether a row's section buttons are shown. Tapping a chapter goes to ChapterToggleListener with
 * the row position, and tapping a section goes to ChapterItemClickListener with its TocItem.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draritix.dmmapreaderforandroid.bookName.ListActivity;
import com.draritix.dmmapreaderforandroid.gycs3.R;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends BaseAdapter {
	int[] visibility;
	/**
	 * This list is static, so the tree loaded by the first adapter is shared by every later one.
	 * Each element is a list whose first TocItem is the chapter and whose remaining items are its
	 * sections.
	 */
	private static List chapters = new ArrayList();
	Context context;
	private LayoutInflater inflater;
	Bundle extras;

	/**
	 * constructor
	 * 
	 * @param c
	 *            context of the {@link ListActivity}
	 */
	public ChapterListAdapter(Context c) {
		context = c;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (ChapterListAdapter.chapters.size() == 0) {
			ChapterListAdapter.chapters = ActivityHelper.getMenuTree();
		}

		// visibility stays null when the tree is empty, which causes no error because getCount
		// then returns 0. An entry of 1 marks an expanded chapter, and only the first chapter
		// starts expanded.
		if (ChapterListAdapter.chapters.size() > 0) {
			visibility = new int[ChapterListAdapter.chapters.size()];

			visibility[0] = 1;
		}

		Intent intent = ((ListActivity) c).getIntent();
		extras = intent.getExtras();
	}

	@Override
	public int getCount() {
		return ChapterListAdapter.chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.button_of_list, null);
		Button button = (Button) layout.findViewById(R.id.but_of_list);
		TocItem item;
		List items;
		int i, count;

		items = (List) ChapterListAdapter.chapters.get(position);
		item = (TocItem) items.get(0);
		button.setText(item.getTitle());
		button.setOnClickListener(new ChapterToggleListener(this, layout,
				position));

		count = items.size();
		if (count > 1) {
			for (i = 1; i < count; i++) {
				item = (TocItem) items.get(i);
				LinearLayout layoutItem = (LinearLayout) inflater.inflate(
						R.layout.button_of_item, null);
				Button sectionButton = (Button) layoutItem.findViewById(R.id.bid);
				sectionButton.setText(item.getTitle());
				sectionButton.setOnClickListener(new ChapterItemClickListener(
						this, item));
				// For a collapsed chapter (visibility 0), each section button is hidden and the
				// chapter button gets book_list_icon on its right. A chapter with no sections
				// never gets the icon.
				if (visibility[position] == 0) {
					sectionButton.setVisibility(View.GONE);
					button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.book_list_icon, 0);
				}
				layout.addView(layoutItem);
			}
		}
		return layout;
	}
}
