/*
 * Two static helpers: decode a drawable resource into a Bitmap with default options, and show a
 * short Toast.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

/**
 * 读取图片资源和显示提示
 */
public class BitmapLoader {
	public static Bitmap loadBitmap(Context context, int resId) {
		// BitmapFactory returns null when the resource cannot be decoded.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
