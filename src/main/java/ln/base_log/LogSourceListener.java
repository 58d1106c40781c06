/*
 * Receives notice of appended or deleted entries, a deleted category, or a total change.
 */
package ln.base_log;

import java.util.List;

public interface LogSourceListener {
	void logCategoryDeleted(String logCategory);
	
	void logEntriesDeleted(List<? extends LogEntryIF> logEntries);
	
	void logTotalChange();
	
	void logEntriesAppended(List<? extends LogEntryIF> logEntries);
}
