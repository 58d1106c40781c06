package ln.base_log;

/**
 * Interface for exceptions which may suppress their logging.
 */
public interface LoggingSuppressible
{
	/**
	 * Suppressed by default. An implementation must override this to be logged.
	 */
	default boolean isLoggingSuppressed() {
		return true;
	}
}
