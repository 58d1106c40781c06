package ln.base_log;

/**
 * A Runnable to provide scheduling of log tasks.
 */
@FunctionalInterface
public interface LogTask {
	
	/**
	 * Executes the task.
	 */
	void execute();
}
