/*
 * Adapter over a string array resource that is read once in the constructor; each row is a
 * TextView inflated from bookshelf_item holding one book name.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draritix.dmmapreaderforandroid.gycs3.R;

/**
 * 书架列表适配器: one row per book named in the bookshelf_books string array.
 */
public class BookshelfAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] books;

	public BookshelfAdapter(Context c) {
		inflater = LayoutInflater.from(c);
		books = c.getResources().getStringArray(R.array.bookshelf_books);
	}

	@Override
	public int getCount() {
		return books.length;
	}

	@Override
	public Object getItem(int position) {
		return books[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored; passing parent with
		// attachToRoot false gives the row its layout params without adding it.
		TextView row = (TextView) inflater.inflate(R.layout.bookshelf_item, parent, false);
		row.setText(books[position]);
		return row;
	}
}
