package ln.base_log;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for a log entry. Log entries have at least a message and a category.
 */
public interface LogEntryIF {
	
	/**
	 * Null when the entry carries no throwable; getExceptionMessage may then be empty.
	 */
	@Nullable
	Throwable getException();
    
    /**
     * Logger Category.
     */
    String getCategory();	
    
    String toSystemOut();
    
    /**
     * Absolute time in ms of the log entry.
     */
    long getTimeStamp();   
    
    /**
     * First line of the message of the log entry.
     */
    @NotNull
    Text getFirstLineOfMessage();
    
    String toPersistent();
    
    /**
     * Returns the message for the log entry.
     */
    @NotNull
    Data getMessage();
    
    /**
     * Returns a stack trace message for the log entry.
     * Can be empty string if the log entry has no exception.
     */
    String getExceptionMessage();
    
    /**
     * Sets a particular category for the log entry.
     */
    void setCategory(String category);
}
