/*
 * Passes an OK-button click to the dialog's positive callback, which must be set with
 * setPositiveListener beforehand.
 */
package unnamed;

import android.view.View;

/**
 * dispatch color and font change events
 */
class FontDialogOkListener implements View.OnClickListener {
	final FontSettingsDialog dialog;

	FontDialogOkListener(FontSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.positiveListener.onConfirm(this.dialog, v);
	}
}
