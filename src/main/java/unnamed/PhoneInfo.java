/*
 * Wraps TelephonyManager to give the subscriber ID, fetched on first use and cached, and the
 * device model from Build.MODEL.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneInfo {
	private TelephonyManager telephony;
	private String subscriberId = null;

	public PhoneInfo(Context context) {
		telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getSubscriberId() {
		// A null answer is not cached, so the system is asked again on the next call.
		if (subscriberId == null)
			subscriberId = telephony.getSubscriberId();
		return subscriberId;
	}
	public String getModel(){
		return Build.MODEL;
	}
}
