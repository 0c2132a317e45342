package unnamed;

import android.content.Intent;
import android.view.View;

import com.draritix.dmmapreaderforandroid.bookName.BookIntroActivity;
import com.draritix.dmmapreaderforandroid.bookName.CopyrightActivity;

public class CopyrightClickListener implements View.OnClickListener {
	final CopyrightActivity activity;
	public CopyrightClickListener(CopyrightActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	    Intent intent = new Intent(activity, BookIntroActivity.class);
	    activity.startActivity(intent);
	}
}
