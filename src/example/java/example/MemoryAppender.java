/*
 * Holds appended entries in one list guarded by the instance lock, so the log thread can append
 * while other threads read or clear it. Readers get a copy, and startup and shutdown do nothing.
 */
package example;

import java.util.ArrayList;
import java.util.List;

import ln.base_log.Appender;
import ln.base_log.LogEntryIF;

/** A caller's own appender: keeps the entries in memory. */
public class MemoryAppender implements Appender {
	private final List<LogEntryIF> entries = new ArrayList<>();

	@Override
	public synchronized void append(List<LogEntryIF> logEntries) {
		entries.addAll(logEntries);
	}

	@Override
	public synchronized List<LogEntryIF> getLogEntries() {
		// A copy, so a caller can iterate while the log thread keeps appending.
		return new ArrayList<>(entries);
	}

	@Override
	public synchronized void clearLogEntries() {
		entries.clear();
	}

	@Override
	public synchronized void clearLogEntries(String logCategory) {
		// Exact match only: clearing "INFO.B" leaves "INFO.A" entries in place.
		entries.removeIf(entry -> entry.getCategory().equals(logCategory));
	}

	@Override
	public synchronized void clearLogEntries(List<? extends LogEntryIF> logEntries) {
		entries.removeAll(logEntries);
	}

	@Override
	public void startup() {
	}

	@Override
	public void shutdown() {
	}

	@Override
	public String getName() {
		return "memory";
	}
}
