package ln.base_log._jul;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import ln.base_data.text.TextBlock;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Handler for java.util.logging events that converts entries into our own standardized log statements.
 */
public class JavaUtilLoggingHandler extends Handler {

	/**
	 * Logs the LogRecord event.
	 * <br /> Filters and handler levels are not applied here.
	 *
	 * @param record the log entry to be logged.
	 */
	@Override
	public void publish(final LogRecord record) {
		// Null records are dropped silently.
		if (null == record) {
			return;
		}
		final TextBlock message = toTextBlock(record);
		final Level level = record.getLevel();
		// Levels are compared by identity. A custom Level with the same value as SEVERE or WARNING
		// falls through to the debug branch.
		if (level == Level.SEVERE) {
			Logger.fatal(message, record.getThrown());
		} else if (level == Level.WARNING) {
			Logger.warning(message, record.getThrown());
		} else if (level == Level.INFO || level == Level.CONFIG) {
			Logger.info(message, record.getThrown());
		} else { // FINE, FINER, FINEST, or a custom level.
			final String source = this.sourceLocation(record);
			Logger.debug(source, message, record.getThrown());
		}
	}

	@Override
	public void flush() { /* Not used. */ }

	/** Called when the handler is supposed to clean up. */
	@Override
	public void close() throws SecurityException { /* Not used. */ }

	// HELPERS -------------------------------------------------------------------------------------------------------------


	@NotNull
	static TextBlock toTextBlock(@NotNull LogRecord record) {
		String message = record.getMessage();
		if (null == message) {
			return TextBlock.NIL;
		}
		Object[] parameters = record.getParameters();
		if (null == parameters) {
			return TextBlock.safeValueOf(message);

		}
		// Formatting is applied only when parameters exist. For example, "Loaded {0} files" with
		// [3] gives "Loaded 3 files". A malformed pattern makes MessageFormat throw
		// IllegalArgumentException out of publish.
		String formatted = MessageFormat.format(message, parameters);
		return TextBlock.safeValueOf(formatted);
	}

	@NotNull
	private String sourceLocation(@NotNull LogRecord record) {
		// Class "a.B" with method "run" gives " a.B.run()". A method alone gives " run()", and
		// neither gives "".
		String className = record.getSourceClassName();
		String methodName = record.getSourceMethodName();
		String location = Objects.requireNonNullElse(className, "");
		if (null != methodName) {
			if (!location.isEmpty()) {
				location += ".";
			}
			location += methodName + "()";
		}
		if (!location.isEmpty()) {
			location = " " + location;
		}
		return location;
	}

}
