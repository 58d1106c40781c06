package ln.base_log;

import ln.base_data.text.Text;

/**
 * Keeps no state, so one instance can serve every uncaught event-dispatch throwable; subclasses
 * override handle.
 */
public class AWTExceptionHandler {
	public AWTExceptionHandler() {
	}
	
	/**
	 * Handles an uncaught throwable of the AWT event dispatching.
	 * In this implementation it only logs the {@code Throwable} as fatal log message, 
	 * but you can override the method to do something different.
	 * 
	 * @param t an uncaught throwable
	 */
	public void handle(Throwable t) {
		Logger.fatal(
			Text.valueOf("AWTExceptionHandler: Exception while AWT-Event-Dispatching"), t);
	}
}
