package unnamed;

import android.os.Handler;
import android.os.Message;

import com.draritix.dmmapreaderforandroid.service.EbookService;

/**
 * Handles messages for EbookService: only what == 4 calls EbookService.showUpdateWindow, and any
 * other message is ignored.
 */
public class ServiceHandler extends Handler {
	final EbookService service;

	public ServiceHandler(EbookService service) {
		this.service = service;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 4) {
			EbookService.showUpdateWindow(this.service);
		}
	}

}
