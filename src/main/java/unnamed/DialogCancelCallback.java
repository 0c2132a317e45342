package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Callback a dialog invokes on cancel, receiving the dialog and the clicked view.
 */
public interface DialogCancelCallback {
	 void onCancel(Dialog dialog, View view);
}
