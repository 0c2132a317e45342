package unnamed;

import android.widget.Button;
import android.widget.SeekBar;

/**
 * Keeps the font size label in step with the seek bar while it moves.
 */
public class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

	private Button fontSizeButton;

	public FontSizeSeekListener(Button fontSizeButton) {
		this.fontSizeButton = fontSizeButton;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The label shows progress plus 25, matching FontSettingsDialog.getFontSize, so progress 0
		// shows 25.
		fontSizeButton.setText("" + (25 + progress));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
