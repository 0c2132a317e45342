/*
 * Closes the dialog when its cancel callback fires; the activity passed to the constructor is kept
 * in a field.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.draritix.dmmapreaderforandroid.bookName.MainActivity;

public class CancelDialogListener implements DialogCancelCallback {
	final MainActivity activity;

	public CancelDialogListener(MainActivity context) {
		activity = context;
	}

	public void onCancel(Dialog dialog, View view) {
		dialog.dismiss();
	}
}
