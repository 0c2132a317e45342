/*
 * Handles the four buttons of EbookService's download and update overlay views. Each branch first
 * removes the matching view from the service's WindowManager. It then starts the download thread,
 * stops the service, or installs the APK and then stops it. Clicks from views with other ids are
 * ignored.
 */
package unnamed;

import android.view.View;

import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.draritix.dmmapreaderforandroid.service.EbookService;

//服务弹窗中各按钮的点击处理类
public class ServiceDialogListener implements View.OnClickListener {
	
	public ServiceDialogListener(EbookService s){//构造方法

		service=s;//初始化
	}
	
	final EbookService service;//保存监听器所监听的宿主EbookService的引用

	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.downnow://“立即下载”
			EbookService.getWindowManager(service).removeView(EbookService.getDownloadView(service));
			EbookService.startDownloadThread(service);
			break;
		case R.id.downleft://“以后再说”，结束Service
			EbookService.getWindowManager(service).removeView(EbookService.getDownloadView(service));
			service.stopSelf();
			break;
		case R.id.updatenow://“立即升级”按钮
			// removeViewImmediate takes the update view down synchronously before the install
			// starts.
			EbookService.getWindowManager(service).removeViewImmediate(EbookService.getUpdateView(service));
			EbookService.installApk(service);
			service.stopSelf();
			break;
		case R.id.updateleft://“以后再说”，结束Service
			EbookService.getWindowManager(service).removeView(EbookService.getUpdateView(service));
			service.stopSelf();
			break;
		}
	}

	
}
