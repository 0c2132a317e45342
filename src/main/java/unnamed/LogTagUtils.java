/*
 * Builds a log tag as "Androidpn_" plus the class's simple name.
 */
package unnamed;

public class LogTagUtils {
	public static String getLogTag(Class<?> cls) {
		return "Androidpn_" + cls.getSimpleName();

	}
}
