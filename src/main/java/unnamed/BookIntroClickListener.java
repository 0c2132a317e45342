package unnamed;

import android.content.Intent;
import android.view.View;

import com.draritix.dmmapreaderforandroid.bookName.BookIntroActivity;
import com.draritix.dmmapreaderforandroid.bookName.ListActivity;
import com.draritix.dmmapreaderforandroid.bookName.MainActivity;

/**
 * Book intro button: MainActivity on the first visit, ListActivity on later ones.
 */
public class BookIntroClickListener
		implements
			View.OnClickListener {		
	final BookIntroActivity activity;
	public BookIntroClickListener(BookIntroActivity activity) {	
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// consumeFirstMenu returns false only the first time (and records the visit), so later
		// clicks go to the list.
		if (!ThemePrefs.consumeFirstMenu(activity)) {
			intent = new Intent(activity, MainActivity.class);
			intent.putExtra("isFirst", true);

		} else {
			intent = new Intent(activity, ListActivity.class);
			// Tells ListActivity it was opened from the book intro screen.
			intent.putExtra("fromBookIntro", true);
		}
		activity.startActivity(intent);
	}
}
