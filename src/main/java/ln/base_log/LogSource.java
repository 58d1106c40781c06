/*
 * Contract for a store of log entries that can be read, cleared wholly, by category or by given
 * entries, and observed through registered listeners.
 */
package ln.base_log;

import java.util.List;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for all "data sources" of log information. 
 */
public interface LogSource {
	
	List<? extends LogEntryIF> getLogEntries();
	
	void clearLogEntries(); 
	
	void clearLogEntries(String logCategory); 

	void clearLogEntries(List<? extends LogEntryIF> logEntries);

    @NotNull
	Data getSourceName();
	
	void addLogSourceListener(LogSourceListener listener);
	
	void removeLogSourceListener(LogSourceListener listener);
}
