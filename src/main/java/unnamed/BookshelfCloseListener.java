/*
 * Closes the bookshelf screen: a click on the view this listener is attached to finishes the
 * activity passed to the constructor.
 */
package unnamed;

import android.view.View;

import com.draritix.dmmapreaderforandroid.bookName.BookshelfActivity;

public class BookshelfCloseListener
		implements
			View.OnClickListener {
	final BookshelfActivity activity;
	public BookshelfCloseListener(BookshelfActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
