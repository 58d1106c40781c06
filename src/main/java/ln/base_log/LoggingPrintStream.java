/*
 * Writes text to the console stream and, once attached to a log directory, also appends it to a
 * file named for the current day. File writes are scheduled on the `LogThread` when it accepts
 * them and are done directly otherwise. `attach` schedules one rotation of old files through
 * `FileRotator`, which gets the retention day count and a file-name pattern matching
 * `fileNameFor`.
 */
package ln.base_log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;

import ln.base_data.time.point.Date;
import ln.base_io_old.IOService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoggingPrintStream
{
	/**
	 * Taken from a system property, default 7; a value that is not a number also gives 7.
	 */
	private static final int dayCount;
	private final PrintStream console;
	private final FileRotator rotator;
	private LogThread logThread;
	private File logDir;

	public void println(@Nullable String x) {
		console.println(x);
		logToFile(
				x +
						"\n"
		);
	}

	public void print(@Nullable String x) {
		console.print(x);
		logToFile(
				x
		);
	}

	public LoggingPrintStream append(@Nullable String x) {
		print(x);
		return this;
	}

	public void println() {
		console.println();
		logToFile(
				"\n"
		);
	}

	public void flush() {
		console.flush();
	}

	public void printf(
			@NotNull String format,
			Object... params
	) {
		console.printf(
				format,
				params
		);
		logToFile(
				String.format(
						format,
						params
				)
		);
	}

	/**
	 * Goes to the console only, never to the file.
	 */
	public void printStackTrace(Exception e) {
		e.printStackTrace(
				console
		);
	}

	LoggingPrintStream(PrintStream console) {
		this.console = console;
		this.rotator = new FileRotator(dayCount, "output_(\\d{4})(\\d{2})(\\d{2}).log");
	}

	void attach(
			LogThread logThread,
			File logDir
	) {
		// A null directory leaves file output off, because `logToFile` returns early.
		if (logDir != null) {
			this.logDir = logDir;
			this.logThread = logThread;
			this.logThread.schedule(this::rotateLogs);
		}
	}

	PrintStream getConsole() {
		return console;
	}

	private void logToFile(@Nullable String x) {
		if (logDir == null) return;


		// If there is no thread or scheduling returns false, the text is written synchronously on
		// the caller's thread.
		boolean ok = logThread != null &&
				logThread.schedule(
						() -> appendToFile(
								x
						),
						false
				);
		if (!ok) appendToFile(
				x
		);
	}

	private void appendToFile(@Nullable String x) {
		try {
			// The file is chosen per write from today's date, so output moves to the next day's
			// file without a restart. Each write opens and closes the file in append mode.
			File destination = todaysLogFile();
			try (Writer w =
						 new BufferedWriter(
								 new FileWriter(
										 destination,
										 true
								 )
						 )) {
				w.write(
						x
								==
								null
								? "null"
								: x
				);
			}
		} catch (Exception e) {
			// Write failures are only printed to the console and never rethrown.
			printStackTrace(
					e
			);
		}
	}

	private File todaysLogFile() throws IOException {
		File ret = new File(
				logDir,
				fileNameFor(
						Date.today()
				)
		);
		IOService
				.get()
				.createFileWithParentStructure(
						ret
				);
		return ret;
	}

	private void rotateLogs() {
		rotator.rotateLogs(
				logDir
		);
	}


	// PRIVATE STATIC
	// /////////////////////////////////

	private static String fileNameFor(Date when) {
		return String
				.format("output_%04d%02d%02d.log",
						when.getYear(),
						when.getMonth(),
						when.getDay()
				);
	}


	// init static
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	static {
		// Runs before any instance exists, because the constructor passes `dayCount` to the
		// rotator.
		int tmp;
		try {
			tmp =
					Integer.valueOf(System.getProperty("lucanet.properties.logging.console.daycount",
													   "7"
							))
					;
		} catch (NumberFormatException e) {
			tmp = 7;
		}
		dayCount = tmp;
	}
}
