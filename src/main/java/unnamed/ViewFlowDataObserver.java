/*
 * Keeps the flow's position when its adapter data changes: the child at the current buffer index
 * is matched against the adapter items, and the first equal item's position becomes the current
 * adapter index before the views are reset.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;

import com.draritix.dmmapreaderforandroid.adv.ViewFlow;

public class ViewFlowDataObserver extends DataSetObserver {
	final ViewFlow flow;
	public ViewFlowDataObserver(ViewFlow flow) {
		this.flow = flow;
	}
	
	@Override
	public void onChanged() {
		View view = flow.getChildAt(ViewFlow.getCurrentBufferIndex(flow));
		// With no child or no matching item, the old index is kept.
		if (view != null) {
			for (int i = 0; i < ViewFlow.getFlowAdapter(flow).getCount(); i++) {
				if (view.equals(ViewFlow.getFlowAdapter(flow).getItem(i))) {
					ViewFlow.setCurrentAdapterIndex(flow, i);
					break;
				}
			}
		}
		ViewFlow.resetViews(flow);
	}

	@Override
	public void onInvalidated() {
	}
}
