package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * @Description:关闭广告并定时重新显示广告
 */
class AdCloseHandler extends Handler {
	

	final AdController adController;
	AdCloseHandler(AdController ac){
		adController=ac;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// UI更改
		adController.closeAd();
		// The closed banner no longer counts as received, so a touch before the next one arrives
		// schedules no second banner.
		adController.adReceived=false;
		// Closes the ad, schedules it to show again in 3.5 minutes, and leaves the initial phase.
		adController.showHandler.sendEmptyMessageDelayed(0, adController.refreshDelay);// 广告3.5分钟后重新显示
		adController.initialPhase=false;
	}
}
