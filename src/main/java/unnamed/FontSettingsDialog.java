package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.draritix.dmmapreaderforandroid.gycs3.R;

/**
 * edit font size dialog <br>
 * provides public methods to access the font size and color
 */
public class FontSettingsDialog extends Dialog {
	private SeekBar sizeSeekBar;
	private RadioGroup colorGroup;
	private SparseArray colorMap = new SparseArray(5);
	private Button okButton;
	private Button cancelButton;
	private Button fontSizeButton;

	private int originalSize;
	private int originalColor;

	DialogConfirmCallback positiveListener;
	DialogCancelCallback negativeListener;

	public FontSettingsDialog(Context context) {
		super(context);
		initViews();
		initListeners();
		initColors();
	}

	public FontSettingsDialog(Context context, int theme) {
		super(context, theme);
		initViews();
		initListeners();
		initColors();
	}

	/**
	 * Unknown radio ids, including none checked, fall back to black.
	 */
	private int colorForId(int id) {
		return (Integer) colorMap.get(id, Color.BLACK);
	}

	private void initColors() {
		colorMap.put(R.id.c0, 0xFF080808);
		colorMap.put(R.id.c1, 0xFFA55918);
		colorMap.put(R.id.c2, 0xFF105108);
		colorMap.put(R.id.c3, 0xFF631010);
		colorMap.put(R.id.c4, 0xFF103C63);
	}

	private void initViews() {
		setContentView(R.layout.dialog_spinner);
		setTitle(R.string.setTitle);
		fontSizeButton = (Button) findViewById(R.id.show_font_size);

		sizeSeekBar = (SeekBar) findViewById(R.id.seekBar);
		SeekBar.OnSeekBarChangeListener listener = new FontSizeSeekListener(
				fontSizeButton);
		sizeSeekBar.setOnSeekBarChangeListener(listener);

		colorGroup = (RadioGroup) findViewById(R.id.color_select);
		okButton = (Button) findViewById(R.id.button1);
		cancelButton = (Button) findViewById(R.id.button2);
	}

	private void initListeners() {
		okButton.setOnClickListener(new FontDialogOkListener(this));
		cancelButton.setOnClickListener(new FontDialogCancelListener(this));
	}

	/**
	 * read the font size from {@link #sizeSeekBar}
	 * 
	 * @return font size
	 */
	public int getFontSize() {
		// The seek bar is offset by 25, so progress 0 means font size 25.
		return sizeSeekBar.getProgress() + 25;
	}

	/**
	 * update the dialog contents
	 * 
	 * @param fontSize
	 *            font size
	 * @param color
	 *            color
	 */
	public void setValues(int fontSize, int color) {

		fontSizeButton.setText("" + fontSize);
		// Sizes under 25 give a negative progress.
		sizeSeekBar.setProgress(fontSize - 25);

		// index of radio button
		int pos;
		int size = colorMap.size();
		// Finds the radio button whose color equals the given one; if none matches, none is
		// checked.
		for (pos = 0; pos < size
				&& color != ((Integer) colorMap.valueAt(pos)).intValue(); pos++)
			;
		colorGroup.check(pos < size ? colorMap.keyAt(pos) : -1);

		// Stored after setting the widgets so change checks compare against these.
		originalSize = fontSize;
		originalColor = color;
	}

	/**
	 * callback called when cancel is clicked
	 * 
	 * @param callback
	 */
	public void setNegativeListener(DialogCancelCallback callback) {
		this.negativeListener = callback;
	}

	/**
	 * callback called when continue is clicked
	 * 
	 * @param callback
	 */
	public void setPositiveListener(DialogConfirmCallback callback) {
		this.positiveListener = callback;
	}

	/**
	 * read the radio button checked color and return its {@link Color} value
	 * 
	 * @return color
	 */
	public int getColor() {
		return colorForId(colorGroup.getCheckedRadioButtonId());
	}

	/**
	 * check if the font size has been modified
	 * 
	 * @return fontSizeChanged
	 */
	public boolean isFontSizeChanged() {
		return getFontSize() != originalSize;
	}

	/**
	 * check if the color has been modified
	 * 
	 * @return colorChanged
	 */
	public boolean isColorChanged() {
		return getColor() != originalColor;
	}

	/**
	 * check if any of the input fields have been modified
	 * 
	 * @return changed
	 */
	public boolean isChanged() {
		return isFontSizeChanged() || isColorChanged();
	}
}
