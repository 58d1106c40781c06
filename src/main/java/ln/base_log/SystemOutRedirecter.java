package ln.base_log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Intercepts output into {@code System.out} and logs as simulated log entries. */
public class SystemOutRedirecter extends PrintStream {

	/**
	 * println always appends CR LF, whatever the platform line separator is.
	 */
	private static final String NEWLINE = "\r\n";

	/** The time to wait before any buffered {@code System.out} output is flushed. */
	private static final long flushDelayMillis = 1000L;

	/**
	 * The maximum size of the output buffer before we flush
	 * even without waiting for the {@link #flushDelayMillis}.
	 */
	private static final int MAX_BUFFER_SIZE = 32 * 1024;

	private final Logger logger;

	/** A decorated print stream that we invoke so it continues to print to the system console. */
	private final LoggingPrintStream printStream;

	private final LogEntryFactory entryFactory;

	/**
	 * Guards buffer and pendingFlush. logBuffer must run outside it, as asserted there.
	 */
	private final Object lock = new Object();

	/**
	 * The buffer into which redirected output is stored.
	 * Access must be synchronized on {@link #lock}.
	 */
	private volatile StringBuilder buffer;

	/**
	 * Single-threaded executor to execute the {@link #scheduleFlush postponed logging of stdout}.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(1);

	/**
	 * The pool has one thread, so flush tasks run one at a time and never log concurrently.
	 */
	private final CompletionService<Void> completionService = new ExecutorCompletionService<>(executor);

	/**
	 * A postponed task to flush buffered {@code System.out} output via the logger.
	 * Access must be synchronized on {@link #lock}.
	 */
	private volatile Future<Void> pendingFlush;

	/** True once shut down. Further writes are silently ignored. */
	private volatile boolean closed;

	/**
	 * Output starting with any of these prefixes is ignored.
	 */
	private static final String[] ignoredPrefixes = {
			/* IntelliJ class path problem reports. */
			"Exception \"java.lang.ClassNotFoundException: com.intellij.codeInsight",
			"Exception \"java.lang.ClassNotFoundException: com/intellij/codeInsight",
			"Exception \"java.lang.ClassNotFoundException: com/intellij/openapi",
			"Exception \"java.lang.ClassNotFoundException: org/jetbrains/kotlin/idea/codeInsight",
			/* Logging framework notices written directly to stdout. */
			"INFO: using logging implementation \"AII Logging\"",
			"INFO: using default log configuration",
			"INFO: using default logging implementation",
			"INFO: log configuration file",
	};

	/**
	 * Create an new instance.
	 *
	 * @param logger the logger to log entries to
	 * @param printStream the delegate writer to which unmodified all writes are passed to
	 * @param entryFactory the factory creating the log entries
	 */
	SystemOutRedirecter(Logger logger, LoggingPrintStream printStream, LogEntryFactory entryFactory) {

		// The superclass stream only satisfies the constructor. The overridden write and print
		// methods send text to appendOutput instead.
		super(new ByteArrayOutputStream());

		this.logger = logger;
		this.printStream = printStream;
		this.entryFactory = entryFactory;
	}

	/** Flushes the underlying console stream. */
	@Override
	public void flush() {

		// Only the console is flushed. Buffered log text still waits for the scheduled flush or
		// the size limit.
		printStream.flush();
	}

	/** Ignored; this stream is never closed. */
	@Override
	public void close() {

	}

	@Override
	public boolean checkError() {

		// Always false, because setError never records anything.
		return false;
	}

	@Override
	public void write(int b) {

		appendOutput(String.valueOf((char) b));
	}

	@Override
	public void write(@NotNull byte[] bytes, int off, int len) {

		// Bytes are decoded with the platform default charset.
		appendOutput(new String(bytes, off, len));
	}

	@Override
	public void print(boolean v) {
		appendOutput(String.valueOf(v));
	}

	@Override
	public void print(char c) {
		appendOutput(String.valueOf(c));
	}

	@Override
	public void print(int i) {
		appendOutput(String.valueOf(i));
	}

	@Override
	public void print(long l) {
		appendOutput(String.valueOf(l));
	}

	@Override
	public void print(float f) {
		appendOutput(String.valueOf(f));
	}

	@Override
	public void print(double d) {
		appendOutput(String.valueOf(d));
	}

	@Override
	public void print(@NotNull char[] s) {
		appendOutput(new String(s));
	}

	@Override
	public void print(String s) {
		if (s == null) {
			s = "null";
		}
		appendOutput(s);
	}

	@Override
	public void print(Object obj) {
		appendOutput(String.valueOf(obj));
	}

	@Override
	public void println() {
		appendOutput(NEWLINE);
	}

	@Override
	public void println(boolean x) {
		appendOutput(x + NEWLINE);
	}

	@Override
	public void println(char x) {
		appendOutput(x + NEWLINE);
	}

	@Override
	public void println(int x) {
		appendOutput(x + NEWLINE);
	}

	@Override
	public void println(long x) {
		appendOutput(x + NEWLINE);
	}

	@Override
	public void println(float x) {
		appendOutput(x + NEWLINE);
	}

	@Override
	public void println(double x) {
		appendOutput(x + NEWLINE);
	}

	@Override
	public void println(@NotNull char[] x) {
		appendOutput(new String(x) + NEWLINE);
	}

	@Override
	public void println(String line) {
		appendOutput(line + NEWLINE);
	}

	@Override
	public void println(Object x) {
		appendOutput(x + NEWLINE);
	}

	// Errors are never recorded.
	@Override
	protected void setError() {
	}

	/** Receives output intercepted from {@code System.out}. */
	private void appendOutput(String text) {

		// Only the start of each chunk is matched, so a prefix split across writes is not ignored.
		// Ignored text and text written after shutdown are not echoed to the console either.
		if (isIgnored(text) || closed) {
			return;
		}
		StringBuilder builder = null;
		synchronized (this.lock) {
			// Always call the original out.
			this.printStream.print(text);
			if (this.buffer == null) {
				this.buffer = new StringBuilder();
			}
			this.buffer.append(text);
			// Each write cancels the waiting flush and schedules a new one. Output is therefore
			// logged after 1000 ms without writes, or once it passes the size limit.
			if (this.pendingFlush != null) {
				this.pendingFlush.cancel(true);
			}
			// Anti flooding protection.
			if (this.buffer.length() > MAX_BUFFER_SIZE && Logger.isRunning()) {
				builder = this.buffer;
				this.buffer = null;
			} else {
				this.pendingFlush = this.scheduleFlush();
			}
		}
		// A null builder logs nothing.
		this.logBuffer(builder);
	}

	/**
	 * Create and submit a task that will flush the {@link #buffer} after a short period of time.
	 * The returned future is a handle that can be used to cancel a pending flush by calling {@link Future#cancel(boolean)}.
	 *
	 * @return the cancellation handle
	 */
	private Future<Void> scheduleFlush() {

		return this.completionService.submit(() -> {
			Thread.sleep(flushDelayMillis);
			StringBuilder builder = null;
			// A cancel that arrives after the sleep but before this lock makes the task throw. The
			// buffer is then left for the newer flush task.
			synchronized (this.lock) {
				// Only log while the logger is running.
				if (Logger.isRunning()) {
					// Stop the thread when interrupted.
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}
					// Post all pending output, if any.
					builder = this.buffer;
					this.buffer = null;
				}
				// Cleared even when the logger is not running, so the text stays buffered until a
				// later write schedules another flush.
				this.pendingFlush = null;
			}
			this.logBuffer(builder);
			return null;
		});
	}

	/** Generates a log entry from the given buffered text. */
	private void logBuffer(@Nullable StringBuilder builder) {

		// Logging outside the lock keeps writers from blocking while the entry is built and
		// logged.
		assert !Thread.holdsLock(this.lock);
		if (builder != null) {
			this.logger.log(true, this.entryFactory.create("SOUT", TextBlock.safeValueOf(builder), Logger.createStackTrace(2, true), null));
		}
	}

	/** Checks whether a message starts with any of the ignored prefixes. */
	private boolean isIgnored(final String text) {

		for (final String ignoredPrefix : ignoredPrefixes) {
			if (text.startsWith(ignoredPrefix)) {
				return true;
			}
		}
		return false;
	}

	/** Stops accepting writes and runs the pending flush tasks. */
	void shutdown() {

		closed = true; // Ignore all further writes.
		// shutdownNow interrupts the running flush and returns the queued ones, which run here on
		// the caller's thread. Each still sleeps flushDelayMillis first. Cancelled tasks do
		// nothing when run.
		for (final Runnable pendingTask : this.executor.shutdownNow()) {
			pendingTask.run();
		}
	}
}
