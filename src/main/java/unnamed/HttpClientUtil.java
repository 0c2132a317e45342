/*
 * Sends HTTP GETs through one shared DefaultHttpClient built in the static block, and checks
 * connectivity. doGet logs failures and returns null. The other helpers treat a null response as
 * failure: isStatusOk gives false, getResponseStream gives null, and fetchText gives an empty
 * string.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {
	//日志记录者
	private static AdLogger log = AdLogger.getInstance("HttpUtils");
	private static HttpClient client;
	static{
		BasicHttpParams para = new BasicHttpParams();
		// 10000 ms limits only establishing the connection, not waiting for data once connected.
		HttpConnectionParams.setConnectionTimeout(para, 10000);
		client = new DefaultHttpClient(para);
	}
	
	// 执行GET请求，失败时返回null
	public static HttpResponse doGet(String url) {
		HttpGet get = new HttpGet(url);
		HttpResponse response = null;
		try {
			response = client.execute(get);
		} catch (ClientProtocolException e) {
			log.errorWithFile(e);
		} catch (IOException e) {
			log.errorWithFile(e);
		}
		return response;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}
	/**
	 * A null response is treated as code 500, so only a real 200 returns true.
	 */
	public static boolean isStatusOk(HttpResponse response){
		int code=500;
		if(response!=null)
			code=response.getStatusLine().getStatusCode();
		return code==200;
	}
	
	/**
	 * Returns null for a null response, a response without an entity, or when reading the content
	 * throws.
	 */
	public static InputStream getResponseStream(HttpResponse response){
		InputStream result=null;
		if(response==null){
			return result;
		}
		try {
			HttpEntity entity = response.getEntity();
			if(entity!=null){
				result=entity.getContent();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads a 200 response body as UTF-8 and returns it. Returns an empty string on null response,
	 * missing entity, other status codes, or an IOException.
	 */
	public static String fetchText(String url){
		HttpResponse response = HttpClientUtil.doGet(url);
		String result = "";
		BufferedReader in = null;
		StringBuilder sb = new StringBuilder();
		try {
			if (response == null) {
				return result;
			}
			HttpEntity entity = response.getEntity();
			if (entity != null
					&& response.getStatusLine().getStatusCode() == 200) {
				in = new BufferedReader(new InputStreamReader(
						entity.getContent(), "utf-8"), 8192);
				String line;
				// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
			} else {
				// Reads the body of a non-200 response to its end before the method returns.
				EntityUtils.consume(entity);
			}
			result = sb.toString();
		} catch (IOException e) {
			log.errorWithFile(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log.errorWithFile(e);
				}
			}
		}
		return result;
	}
	
	
	
	
}
