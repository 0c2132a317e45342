/*
 * Dismisses the dialog whenever one of its buttons is clicked, ignoring which button it was, so
 * every button acts as a close button.
 */
package unnamed;

import android.content.DialogInterface;

import com.draritix.dmmapreaderforandroid.bookName.MainActivity;

public class DialogDismissListener
		implements
			DialogInterface.OnClickListener {

	final MainActivity activity;
	public DialogDismissListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
