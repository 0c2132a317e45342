package unnamed;

import android.content.Intent;
import android.view.View;

import com.draritix.dmmapreaderforandroid.bookName.CoverPlayActivity;

/**
 * Click handler that calls ThemePrefs.setAdvEnabled, opens CoverPlayActivity and finishes the
 * current activity.
 */
class OpenCoverPlayListener
		implements
			View.OnClickListener {
	final ActivityHolder owner;
	OpenCoverPlayListener(ActivityHolder activity) {
		this.owner = activity;
	}

	@Override
	public void onClick(View v) {
		ThemePrefs.setAdvEnabled(owner.activity);
		// The activity is finished only after startActivity, so back does not return to this
		// screen.
		Intent intent = new Intent(owner.activity, CoverPlayActivity.class);
		owner.activity.startActivity(intent);
		owner.activity.finish();
	}
}
