/*
 * Runnable that stores the service's NotificationManager, shows notification state 1, then runs
 * downloadApk() inline. On success it shows state 3 and sends a message with what = 4 to the
 * service's handler; otherwise it shows state 2.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;

import com.draritix.dmmapreaderforandroid.service.EbookService;

//获取通知管理器，并根据downloadApk()的结果更新通知状态的任务
public class ServiceStartupTask implements Runnable {
	
	public ServiceStartupTask(EbookService s){
		service=s;		
	}
	
	final EbookService service;
	
	@Override
	public void run() {
		EbookService.setNotificationManager(service,(NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
		EbookService.updateNotification(service,1);
		if (service.downloadApk()){
			EbookService.updateNotification(service,3);
			Message msg=EbookService.getHandler(service).obtainMessage();
		    msg.what=4;
		    EbookService.getHandler(service).sendMessage(msg);
		}
		else{
			EbookService.updateNotification(service,2);
		}
	}

}
