package app.editor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's logger: debug, info, warn and error messages go to java.util.logging under the
 * name "app.editor" (debug as FINE, warn as WARNING, error as SEVERE). SingletonHolder hands out
 * the one instance.
 */
public class ServiceBase {

	private final Logger logger = Logger.getLogger("app.editor");

	public ServiceBase() {
	}

	public void debug(Object message) {
		logger.log(Level.FINE, String.valueOf(message));
	}

	public void debug(Object message, Throwable t) {
		logger.log(Level.FINE, String.valueOf(message), t);
	}

	public void info(Object message) {
		logger.log(Level.INFO, String.valueOf(message));
	}

	public void info(Object message, Throwable t) {
		logger.log(Level.INFO, String.valueOf(message), t);
	}

	public void warn(Object message) {
		logger.log(Level.WARNING, String.valueOf(message));
	}

	public void warn(Object message, Throwable t) {
		logger.log(Level.WARNING, String.valueOf(message), t);
	}

	public void error(Object message) {
		logger.log(Level.SEVERE, String.valueOf(message));
	}

	public void error(Object message, Throwable t) {
		logger.log(Level.SEVERE, String.valueOf(message), t);
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	/**
	 * The name callers use to guard their debug output; the same as isDebugEnabled.
	 */
	public boolean isEnabled() {
		return isDebugEnabled();
	}
}
