package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.draritix.dmmapreaderforandroid.bookName.CopyrightActivity;
import com.draritix.dmmapreaderforandroid.bookName.MainActivity;
import com.draritix.dmmapreaderforandroid.utils.SysApplication;

public class CopyrightDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	public CopyrightDialogListener(MainActivity context) {
		activity = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Progress is saved before the activities are finished so the position is not lost.
		MainActivity.callSaveProgress(activity);

		SysApplication.getInstance().finishAllActivities();
		Intent intent = new Intent();
		intent.setClass(activity, CopyrightActivity.class);
		intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("flag", 1);
		activity.startActivity(intent);
		activity.finish();
	}
}
