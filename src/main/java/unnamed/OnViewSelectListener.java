package unnamed;

import android.view.View;

/**
 * Callback for when a ViewFlow item becomes selected.
 */
public interface OnViewSelectListener {
	/**
	 * 条目选中监听
	 * 
	 * @param view
	 *            选中的view
	 * @param position
	 *            选中条目的位置
	 */
	void onItemSelected(View view, int position);
}
