/*
 * Gives one cached logger per tag and writes to the Android log under a single fixed tag,
 * prefixing each message with the calling thread, file and line when they can be found. Calls are
 * filtered by comparing level with android.util.Log priorities. The WithFile variants also append
 * the message to a text file on external storage when writeToFile is set, then hand off to the
 * plain method of the same kind.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

public class AdLogger {
	/**
	 * A call logs only when level is at most its Log priority (VERBOSE 2, DEBUG 3, INFO 4, ERROR
	 * 6). At 2 every call passes; at 6 only error and errorMessage do.
	 */
	public static int level = 2;
	private String tag = "";
	private PrintWriter writer = null;
	private static boolean enabled = true;
	private static boolean writeToFile = false;
	/**
	 * Tag-to-logger cache, so repeated getInstance calls with one tag share an instance.
	 */
	private static Hashtable instances = new Hashtable();

	private AdLogger(final String tag) {
		this.tag = tag;
	}

	public static AdLogger getInstance(String tag) {
		AdLogger instance = (AdLogger) instances.get(tag);
		if (instance == null) {
			instance = new AdLogger(tag);
			instances.put(tag, instance);
		}
		return instance;
	}

	/**
	 * Walks the current stack and skips native frames and frames of Thread and AdLogger itself.
	 * The first remaining frame is the caller, formatted like "[ main: Reader.java:42 ]". Returns
	 * null when no frame qualifies.
	 */
	private String getCallerLocation() {
		String buff = null;
		StackTraceElement[] el = Thread.currentThread().getStackTrace();
		String thisName = this.getClass().getName();
		if (el != null) {
			for (int i = 0; i < el.length; i++) {
				if (!el[i].isNativeMethod()) {
					final String name = el[i].getClassName();
					if (!name.equals(Thread.class.getName())
							&& !name.equals(thisName)) {
						buff = "[ " + Thread.currentThread().getName() + ": "
								+ el[i].getFileName() + ":"
								+ el[i].getLineNumber() + " ]";
						break;
					}
				}
			}
		}
		return buff;
	}

	/**
	 * Creates the file if needed, then opens it in append mode for each message, writes the
	 * message plus CRLF, flushes and closes. Exceptions from creating or opening the file are
	 * swallowed.
	 */
	private void appendToFile(final Object message) {
		File fe = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/DraritixReader_LOG.txt");
		if (!fe.exists()) {
			try {
				fe.createNewFile();
			} catch (Exception ex) {
			}
		}
		try {
			writer = new PrintWriter(new FileOutputStream(fe, true));
		} catch (Exception ex) {
		}
		if (writer != null) {
			writer.print(message + "\r\n");
			writer.flush();
			writer.close();
		}
	}

	public void error(Exception e) {
		if (enabled && level <= Log.ERROR) {
			Log.e("[DraritixReader_LOG]", "error", e);
		}
	}

	public void info(final Object message) {
		if (enabled) {
			if (writeToFile) {
				appendToFile(message);
			}
			if (level <= Log.INFO) {
				String buff = getCallerLocation();
				if (buff != null) {
					Log.i("[DraritixReader_LOG]", buff + " - " + message);
				} else {
					Log.i("[DraritixReader_LOG]", message.toString());
				}
			}
		}
	}

	/**
	 * Appends the exception's string form to the file, then logs it with its stack trace through
	 * error.
	 */
	public void errorWithFile(Exception e) {
		if (enabled) {
			if (writeToFile) {
				appendToFile(e);
			}
			error(e);
		}
	}

	public void infoWithFile(final Object message) {
		if (enabled) {
			if (writeToFile) {
				appendToFile(message);
			}
			info(message);
		}
	}

	public void errorMessage(final Object message) {
		if (enabled && level <= Log.ERROR) {
			String buff = getCallerLocation();
			if (buff != null) {
				Log.e("[DraritixReader_LOG]", buff + " - " + message);
			} else {
				Log.e("[DraritixReader_LOG]", message.toString());
			}
		}
	}

	public void debug(final Object message) {
		if (enabled && level <= Log.DEBUG) {
			String buff = getCallerLocation();
			if (buff != null) {
				Log.d("[DraritixReader_LOG]", buff + " - " + message);
			} else {
				Log.d("[DraritixReader_LOG]", message.toString());
			}
		}
	}

	public void debugWithFile(final Object message) {
		if (enabled) {
			if (writeToFile) {
				appendToFile(message);
			}
			debug(message);
		}
	}
}
