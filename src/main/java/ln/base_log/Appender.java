package ln.base_log;

import java.util.List;

/**
 * Interface mainly for objects, that receive log entries and return them
 * (e.g. for showing them to a user).
 */
public interface Appender {
    void append(List<LogEntryIF> logEntries);

    List<? extends LogEntryIF> getLogEntries();

    void clearLogEntries();

    /**
     * Scopes differ: all entries, one category, or exactly the passed entries.
     */
    void clearLogEntries(String logCategory);

    void clearLogEntries(List<? extends LogEntryIF> logEntries);

    void startup();

    void shutdown();

    String getName();
}
