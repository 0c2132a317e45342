/*
 * Starts the ebook service in download mode from a background thread, but only when the service is
 * not already running and the service reports a new version for this activity.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.draritix.dmmapreaderforandroid.bookName.CoverAdvActivity;
import com.draritix.dmmapreaderforandroid.service.EbookService;

public class EbookServiceStartTask
		extends
			AsyncTask<String, Integer, String> {
	final CoverAdvActivity activity;
	public EbookServiceStartTask(CoverAdvActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Prints whether the service is running before the same check is made again below.
		System.out.println("是不是在运行:"+activity.isServiceRunning("com.draritix.dmmapreaderforandroid.service.EbookService"));
		
		if(!activity.isServiceRunning("com.draritix.dmmapreaderforandroid.service.EbookService") && EbookService.hasNewVersion(activity)) {
			Intent intent = new Intent(activity,EbookService.class);
			intent.putExtra("download", true);
			activity.startService(intent);
		}
		
		return "";
	}
	
	@Override

	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(String result) {
		
		super.onPostExecute(result);
	}
}
