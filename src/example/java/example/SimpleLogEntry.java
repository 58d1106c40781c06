/*
 * A log entry that the logger builds through FACTORY, since the constructor is private. The entry
 * keeps the message, category, caller's stack trace text and optional throwable, and stamps the
 * time it was created. The console form is "category: message", and the persistent form puts the
 * timestamp in front of it.
 */
package example;

import java.io.PrintWriter;
import java.io.StringWriter;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.LogEntryFactory;
import ln.base_log.LogEntryIF;

import org.jetbrains.annotations.NotNull;

/** A caller's own log entry: Logger creates it through {@link #FACTORY}. */
public class SimpleLogEntry implements LogEntryIF {
	/**
	 * The three-argument create passes a null throwable, so getExceptionMessage then returns the
	 * empty string.
	 */
	public static final LogEntryFactory FACTORY = new LogEntryFactory() {
		@Override
		public LogEntryIF create(String category, @NotNull Data message, String stackTrace) {
			return new SimpleLogEntry(category, message, stackTrace, null);
		}

		@Override
		public LogEntryIF create(String category, @NotNull Data message, String stackTrace, Throwable throwable) {
			return new SimpleLogEntry(category, message, stackTrace, throwable);
		}
	};

	/**
	 * Milliseconds at construction, which is when the factory is called.
	 */
	private final long timeStamp = System.currentTimeMillis();
	private final Data message;
	private final String stackTrace;
	private final Throwable exception;
	/**
	 * Not final because setCategory may replace it after creation.
	 */
	private String category;

	private SimpleLogEntry(String category, Data message, String stackTrace, Throwable exception) {
		this.category = category;
		this.message = message;
		this.stackTrace = stackTrace;
		this.exception = exception;
	}

	/** @return where the entry was logged */
	public String getStackTrace() {
		return stackTrace;
	}

	@Override
	public Throwable getException() {
		return exception;
	}

	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public String toSystemOut() {
		// For example, category "INFO.INFO" with message "echoed" gives "INFO.INFO: echoed", the
		// line ConsoleTest looks for in the output file.
		return category + ": " + message.encode();
	}

	@Override
	public long getTimeStamp() {
		return timeStamp;
	}

	@Override
	public @NotNull Text getFirstLineOfMessage() {
		// A NIL message encodes to "", whose lines() stream is empty, so the result is the empty
		// text.
		return Text.valueOf(message.encode().lines().findFirst().orElse(""));
	}

	@Override
	public String toPersistent() {
		// The timestamp, a space, then the console form.
		return timeStamp + " " + toSystemOut();
	}

	@Override
	public @NotNull Data getMessage() {
		return message;
	}

	@Override
	public String getExceptionMessage() {
		if (exception == null) return "";
		StringWriter trace = new StringWriter();
		// Writes the class, message and every frame, including causes, into the string.
		exception.printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}

	@Override
	public void setCategory(String category) {
		this.category = category;
	}
}
