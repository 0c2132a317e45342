/*
 * Adapter for a fixed three-page image carousel. Each page is an ImageView stretched to fill its
 * bounds. Every page gets a new OpenCoverPlayListener built with this adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draritix.dmmapreaderforandroid.gycs3.R;

/**
 * 启动轮播的适配器：三张图片页，点击任一页进入封面动画。
 */
public class ActivityHolder extends BaseAdapter {
	private static final int[] pages = { R.drawable.adv_page1, R.drawable.adv_page2, R.drawable.adv_page3 };
	final Activity activity;

	public ActivityHolder(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is simply its position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ViewFlow 移出缓存的页面会作为 convertView 传回，换上新图片复用
		ImageView view = convertView == null ? new ImageView(activity) : (ImageView) convertView;
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageResource(pages[position]);
		// A fresh listener each call replaces the one on a recycled view.
		view.setOnClickListener(new OpenCoverPlayListener(this));
		return view;
	}
}
