package ln.base_log;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * A Factory interface for creating {@code LogEntryIF} implementations.
 */
public interface LogEntryFactory {

	/**
	 * Creates a {@code LogEntryIF} instance.
	 *
	 * @param category the category for the new instance to associate
	 * @param message the message of the entry
	 * @param stackTrace the stack trace of the logging call
	 * @return a newly created instance having the passed parameters
	 */
	LogEntryIF create(String category, @NotNull Data message, String stackTrace);

	/**
	 * Creates a {@code LogEntryIF} instance.
	 *
	 * @param category the category for the new instance to associate
	 * @param message the message of the entry
	 * @param stackTrace the stack trace of the logging call
	 * @param throwable the throwable to log, may be null
	 * @return a newly created instance having the passed parameters
	 */
	LogEntryIF create(String category, @NotNull Data message, String stackTrace, Throwable throwable);

}
