/*
 * Turns a top-level JSON object into a HashMap of key to the value's toString, so nested objects
 * and arrays come back as JSON text. Any failure returns null, including null or non-object input,
 * since the thrown exception is caught.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonParser {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map parseToMap(String json) {
		Map map = null;
		try {
			json = json.trim();
			JSONObject jsonObject = new JSONObject(json);
			Iterator iter = jsonObject.keys();
			map = new HashMap();
			while (iter.hasNext()) {
				String key = iter.next().toString();
				map.put(key, jsonObject.get(key).toString());
			}	
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}
}
