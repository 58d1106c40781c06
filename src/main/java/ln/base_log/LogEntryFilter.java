/*
 * Predicate deciding whether a given non-null log entry passes.
 */
package ln.base_log;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface LogEntryFilter {
	boolean test(@NotNull LogEntryIF onTest);
}
