package unnamed;

import android.view.View;

/**
 * Forwards a cancel-button click to the dialog's negative callback, which must already be set.
 */
class FontDialogCancelListener implements View.OnClickListener {
	final FontSettingsDialog dialog;

	FontDialogCancelListener(FontSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.negativeListener.onCancel(this.dialog, v);
	}
}
