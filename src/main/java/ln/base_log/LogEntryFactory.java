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
	 * @param interpolator a {@code Data} instance to get relations
	 * @param message a text message
	 * @return a newly created instance having the passed parameters
	 */
	LogEntryIF create(String category, @NotNull Data interpolator, String message);

	/**
	 * Creates a {@code LogEntryIF} instance.
	 *
	 * @param category the category for the new instance to associate
	 * @param interpolator a {@code Data} instance to get relations
	 * @param message a text message
	 * @param stackTrace a stack trace
	 * @return a newly created instance having the passed parameters
	 */
	LogEntryIF create(String category, @NotNull Data interpolator, String message, Throwable stackTrace);

}
