/*
 * Runs the logger end to end. It starts the logger on a folder (the first argument, else
 * "example-logs") with login failures persisted, then adds an in-memory appender. It logs an info,
 * a warning, a fatal entry, a plain System.out line and one failed login. It then polls until the
 * console text arrives as an UNEXPECTED_SYS_OUT entry, lists every held entry and resets the
 * logger.
 */
package example;

import java.io.File;
import java.io.IOException;

import ln.base_data.text.Text;
import ln.base_log.LogCategory;
import ln.base_log.LogEntryIF;
import ln.base_log.Logger;
import ln.base_log.maplog.login.LoginFailureKey;
import ln.base_log.maplog.login.LoginFailureLogValue;

/** Starts Logger with a log folder, logs a little, shows what the appender got, and stops. */
public class Example {
	public static void main(String[] args) throws InterruptedException {
		File folder = new File(args.length > 0 ? args[0] : "example-logs");
		// The folder is created before Logger.start, which takes it as the log directory.
		folder.mkdirs();
		MemoryAppender appender = new MemoryAppender();

		Logger.start(SimpleLogEntry.FACTORY, folder, true);
		// True makes this the standard appender, the one the log source names and reads from, as
		// LoggerTest checks.
		Logger.addAppender(appender, true);

		Logger.info(Text.valueOf("The example has started"));
		Logger.warning(Text.valueOf("Disk space is getting low"));
		Logger.fatal(Text.valueOf("Could not save the report"), new IOException("disk full"));
		System.out.println("A line written to System.out");
		// The lambda gets the host's key and its current value and adds one wrong-password attempt
		// to it.
		Logger.getLoginFailureLogger().log(LoginFailureKey.createKey("example-host"),
				(key, value) -> value.addAttemptDetailNow("alice", "/reports", LoginFailureLogValue.REASON.WRONG_PASSWORD));

		// System.out text becomes a SOUT entry after a second of quiet
		while (appender.getLogEntries().stream().noneMatch(e -> e.getCategory().equals(LogCategory.UNEXPECTED_SYS_OUT))) {
			// Each pass reads a fresh copy from getLogEntries, so entries appended by the log
			// thread show up on the next check.
			Thread.sleep(100);
		}
		// Written through Logger.sout() because System.out now feeds the logger and would turn
		// this listing into another entry.
		Logger.sout().println("--- the appender holds ---");
		for (LogEntryIF entry : appender.getLogEntries()) {
			// strip drops line endings such as the "\r\n" that ends a SOUT message.
			Logger.sout().println(entry.getCategory() + ": " + entry.getMessage().encode().strip());
		}
		Logger.reset();
	}
}
