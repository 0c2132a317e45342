/*
 * On a layout pass, detaches the layout listener the flow stores, then moves the selection to the
 * flow's current adapter index.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.draritix.dmmapreaderforandroid.adv.ViewFlow;

public class ViewFlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ViewFlow flow;
	public ViewFlowLayoutListener(ViewFlow flow) {
		this.flow = flow;
	}
	
	@Override
	public void onGlobalLayout() {
		flow.getViewTreeObserver().removeGlobalOnLayoutListener(ViewFlow.getLayoutListener(flow));
		flow.setSelection(ViewFlow.getCurrentAdapterIndex(flow));
	}
}
