package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Callback a dialog invokes on confirm, receiving the dialog and the clicked view.
 */
public interface DialogConfirmCallback {
	public void onConfirm(Dialog dialog, View view);
}
