/*
 * Runs one process-wide logging hub. `start` builds the single instance, which sends System.out
 * and System.err through a redirecter, starts a `LogThread` and sets up the login-failure map log.
 * The static helpers (`info`, `warning`, `fatal`, `log`) find the calling class and stack text,
 * build entries through the injected `LogEntryFactory` and, except for `log`, also send the
 * message to SLF4J. They then call the instance's `log`, which filters the entries, gives them to
 * every appender, schedules console output for selected categories on the log thread, and notifies
 * listeners. The default appender backs the `LogSource` view and clear methods.
 */
package ln.base_log;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_log._jul.JavaUtilLoggingRedirector;
import ln.base_log.maplog.MapLog;
import ln.base_log.maplog.MapLogFactory;
import ln.base_log.maplog.login.LoginFailureKey;
import ln.base_log.maplog.login.LoginFailureLogValue;
import ln.base_util.ArrayUtil;
import ln.base_util.LNStringTokenizer;
import ln.base_util.ThrowableUtil;
import ln.base_util.Tuple;
import ln.base_util.exception.ExceptionIncident;
import ln.base_util.exception.ExceptionIncidentRecorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.LoggerFactory;

public class Logger implements LogSource
{
	/**
	 * Set by `start` and set to null by `reset`; only `getLogSource` reads it under a lock. Static
	 * methods that use it throw NullPointerException before `start` or after `reset`.
	 */
	private static Logger instance;

	/**
	 * Resolved inside the log directory, or in its parent when the configured path is not a
	 * directory.
	 */
	static final String FAILED_LOGINS_FILE = "failedlogins.log";

	private MapLog<LoginFailureKey, LoginFailureLogValue> loginFailureLogger;
	/**
	 * Compared only with the category text before the first dot. Only FATAL and INFO are added, so
	 * WARNING entries never reach the console.
	 */
	private Set<String> consoleCategories = new HashSet<>();
	private LogThread logThread;
	/**
	 * Replaced as a whole on attach and detach; `log` and `shutdown` copy the reference to a local
	 * first, so they loop over one consistent array.
	 */
	private Appender[] appenders = new Appender[0];
	private Appender defaultAppender;
	private LoggingPrintStream loggingOut;
	private boolean running = false;
	private final List<LogSourceListener> logSourceListeners = new ArrayList<>();
	private final LogEntryFactory entryFactory;
	private final SystemOutRedirecter outRedirecter;
	private boolean persistLoginFailures;
	/**
	 * A filter whose test returns true removes the entry; see `shouldLog`.
	 */
	private final Set<LogEntryFilter> entryFilters = new HashSet<>();

	public static void start(@NotNull LogEntryFactory entryFactory) { start(entryFactory, null); }

	public static void start(@NotNull LogEntryFactory entryFactory, @Nullable File logDir) { start(entryFactory, logDir, false); }

	public static void start(
			@NotNull LogEntryFactory entryFactory,
			@Nullable File logDir,
			boolean persistLoginFailures
	) {
		// The constructor redirects the standard streams; `initialize` then starts the log thread,
		// and only after that is java.util.logging redirected.
		instance = new Logger(entryFactory, persistLoginFailures);
		instance.initialize(logDir);

		JavaUtilLoggingRedirector.init();
	}

	/**
	 * Leaves the instance in place, so `isRunning` turns false while static getters still work;
	 * `reset` is what restores the console streams.
	 */
	public static void stop() { instance.shutdown(); }

	public static LogThread getLogThread() {
		return instance.logThread;
	}

	public static synchronized LogSource getLogSource() { return instance; }

	public static void reset() {
		if (instance != null) {
			instance.shutdown();
			// Both streams go back to the UTF-8 wrapper that was built around System.out at
			// construction, so System.err ends up on that same stream.
			PrintStream console = instance.loggingOut.getConsole();
			System.setOut(console);
			System.setErr(console);
			instance = null;

			JavaUtilLoggingRedirector.reset();
		}
	}

	public static void addLogEntryFilter(@NotNull LogEntryFilter logEntryFilter) {
		instance.entryFilters.add(logEntryFilter);
	}

	public static <T extends Appender> T getAppender(Class<T> clazz) { return instance.findAppender(clazz); }

	public static void addAppender(
			Appender appender,
			boolean asDefault
	) {
		instance.attachAppender(appender, asDefault);
	}

	public static void removeAppender(Appender appender) { instance.detachAppender(appender); }

	public static MapLog<LoginFailureKey, LoginFailureLogValue> getLoginFailureLogger() {
		return instance.loginFailureLogger;
	}

	public static LoggingPrintStream sout() { return instance.loggingOut; }

	/**
	 * Passes `supressForUser` as true, so the entry reaches appenders and listeners but is never
	 * printed to the console.
	 */
	public static void log(LogEntryIF logEntry) { instance.log(true, logEntry); }

	public static void log(
			String category,
			@NotNull Data message
	) {
		log(category, message, null);
	}

	public static void log(
			String category,
			@NotNull Data message,
			Throwable throwable
	) {
		// Skip count 1 makes the single kept trace line belong to the frame just above this
		// method, which is the outside caller when this overload is called directly.
		LogEntryIF logEntryIF = createThrowableEntry(
				category,
				message,
				createStackTrace(1, false),
				throwable
		);
		instance.log(false, logEntryIF);
	}

	public static void trace(
			@NotNull String loggerName,
			@NotNull Data message
	) {
		org.slf4j.Logger outLogger = LoggerFactory.getLogger(loggerName);
		// `trace` and `debug` go only to SLF4J; no `LogEntryIF` is built, so appenders, listeners
		// and the console never see them.
		outLogger.trace(message.encode());
	}

	public static void trace(
			@NotNull String loggerName,
			@NotNull Data message,
			@Nullable Throwable throwable
	) {
		org.slf4j.Logger outLogger = LoggerFactory.getLogger(loggerName);
		outLogger.trace(message.encode(), throwable);
	}

	public static void debug(
			@NotNull String loggerName,
			@NotNull Data message,
			@Nullable Throwable throwable
	) {
		org.slf4j.Logger outLogger = LoggerFactory.getLogger(loggerName);
		outLogger.debug(message.encode(), throwable);
	}

	public static void debug(
			@NotNull String loggerName,
			@NotNull Data message
	) {
		org.slf4j.Logger outLogger = LoggerFactory.getLogger(loggerName);
		outLogger.debug(message.encode());
	}

	public static void debug(@NotNull Data message) {
		// With skip 1, `captureStack` starts at frame index 4: getStackTrace, `captureStack`,
		// `callerInfo`, this method, then the caller, whose class becomes the SLF4J logger name.
		Tuple<String, String> callerInfo = callerInfo(1, false);
		org.slf4j.Logger slfLogger = LoggerFactory.getLogger(callerInfo.getElement1());

		slfLogger.debug(message.encode());
	}

	public static void info(
			@Nullable String category,
			@NotNull Data message
	) {

		logInfo(category, message, null);
	}

	public static void info(@NotNull Data message) {
		logInfo(null, message, null);
	}

	public static void info(
			@Nullable String category,
			@NotNull Data message,
			Throwable throwable
	) {
		logInfo(category, message, throwable);
	}

	public static void info(@NotNull Data message, @Nullable Throwable throwable) {
		logInfo(null, message, throwable);
	}

	public static void warning(@NotNull Data message, @Nullable Throwable throwable) {
		logWarning(message, throwable);
	}

	public static void warning(@NotNull Data message) {
		logWarning(message, null);
	}

	public static void fatal(
			boolean supressForUser,
			@NotNull Data message,
			@Nullable Throwable throwable
	) {
		logFatal(supressForUser, message, throwable);
	}

	public static void fatal(@NotNull Data message, @Nullable Throwable throwable) {
		logFatal(false, message, throwable);
	}

	public static void fatal(@NotNull Data message) {
		logFatal(false, message, null);
	}

	public static void fatal(Throwable throwable) {
		logFatal(
				false, UITextBlock
						.textGlobal("%1: %2")
						.param("%1",
								Text.safeValueOf(
										throwable.getClass()
												.getName()
								)
						)
						.param("%2",
								LNException.getMessageDataFrom(
										throwable
								)
						)
						.build(),
				throwable
		);
	}

	private static void logInfo(
			@Nullable String category,
			@NotNull Data message,
			@Nullable Throwable throwable
	) {
		// Skip 2 gives start index 5, passing over getStackTrace, `captureStack`, `callerInfo`,
		// `logInfo` and the public `info` overload, so the logger name and the trace line come
		// from the code that called `info`.
		Tuple<String, String>
				callerInfo
				=
				callerInfo(2, false);
		String loggerName = callerInfo.getElement1();
		String stackTrace = callerInfo.getElement2();
		org.slf4j.Logger outLogger =
				LoggerFactory.getLogger(
						loggerName
				);

		LogEntryIF logEntryIF;
		// A null category becomes "INFO", so the entry category is "INFO.INFO"; any other value X
		// gives "INFO.X", which still matches the INFO console key.
		category = Optional
				.ofNullable(category)
				.orElse("INFO");
		if (throwable != null) {
			logEntryIF = createThrowableEntry(
					"INFO."
							+
							category,
					message,
					stackTrace,
					throwable
			);
			outLogger.info(
					message
							.encode(),
					throwable
			);
		}
		else {
			logEntryIF = createEntry(
					"INFO."
							+
							category,
					message,
					stackTrace
			);
			outLogger.info(
					message
							.encode()
			);
		}
		instance.log(false, logEntryIF);
	}

	private static void logWarning(@NotNull Data message, @Nullable Throwable throwable) {
		// The category is the bare "WARNING", which is not a console category, so these entries go
		// only to SLF4J, appenders and listeners.
		Tuple<String, String> callerInfo = callerInfo(2, false);
		String loggerName = callerInfo.getElement1();
		org.slf4j.Logger outLogger = LoggerFactory.getLogger(loggerName);
		LogEntryIF logEntryIF;
		if (throwable != null) {
			logEntryIF =
					createThrowableEntry("WARNING", message,
											callerInfo.getElement2(),
											throwable
					);
			outLogger.warn(message.encode(), throwable);
		}
		else {
			logEntryIF =
					createEntry("WARNING", message,
									callerInfo.getElement2()
					);
			outLogger.warn(message.encode());
		}

		instance.log(false, logEntryIF);
	}

	private static void logFatal(
			boolean supressForUser,
			@NotNull Data message,
			@Nullable Throwable throwable
	) {
		// An empty message is replaced by the throwable's own message data, so the entry and the
		// incident text are not blank.
		if (message.isNIL() && throwable != null) message = LNException.getMessageDataFrom(throwable);
		LogEntryIF logEntryIF;
		// `includeRootCause` raises the kept trace from 1 line to up to 1000 lines, so fatal
		// entries carry the caller's wider stack.
		Tuple<String, String>
				callerInfo
				=
				callerInfo(2, true);
		String loggerName = callerInfo.getElement1();
		String stackTrace = callerInfo.getElement2();

		org.slf4j.Logger logger =
				LoggerFactory.getLogger(
						loggerName
				);

		String outMsg = message.encode();
		if (throwable != null) {
			logEntryIF = createThrowableEntry(
					"FATAL",
					message,
					stackTrace,
					throwable
			);
			logger.error(outMsg,
						 throwable
			);
		}
		else {
			logEntryIF = createEntry(
					"FATAL",
					message,
					stackTrace
			);
			logger.error(outMsg);
		}

		// The incident is recorded even when `supressForUser` is true. Only the top-level
		// exception is checked here, while `log` also walks the cause chain.
		if (isReportable(logEntryIF)) ExceptionIncidentRecorder
				.getInstance()
				.addExceptionIncident(
						new ExceptionIncident(
								loggerName,
								outMsg,
								Clock.systemUTC()
										.instant()
						)
				);
		instance.log(supressForUser, logEntryIF);
	}

	/**
	 * An entry without an exception is reportable, because instanceof is false for null.
	 */
	private static boolean isReportable(@NotNull LogEntryIF logEntry) {
		Throwable ex = logEntry.getException();
		if (ex instanceof InterruptedException) { return false; }
		if (ex instanceof LoggingSuppressible) return !((LoggingSuppressible) ex).isLoggingSuppressed();

		return true;
	}

	private static LogEntryIF createThrowableEntry(
			String category,
			@NotNull Data data,
			String stackTrace,
			Throwable throwable
	) {
		return instance
				.entryFactory
				.create(
						category,
						data,
						stackTrace,
						throwable
				);
	}

	private static LogEntryIF createEntry(
			String category,
			@NotNull Data data,
			String stackTrace
	) {
		return instance
				.entryFactory
				.create(
						category,
						data,
						stackTrace
				);
	}

	/**
	 * @param elements the elements to skip.
	 * @return the stack trace
	 */
	public static String createStackTrace(int elements, boolean includeRootCause) {
		// Adds 1 for this method's own frame; `includeRootCause` chooses 1000 trace lines instead
		// of 1.
		return captureStack(1 + elements,
							 includeRootCause
								 ? 1000
								 : 1
				).getElement2();

	}

	private static Tuple<String, String> callerInfo(
			int elements,
			boolean includeRootCause
	) {
		return captureStack(
				1 + elements,
				includeRootCause
						? 1000
						: 1
		);
	}

	/**
	 * Returns the class name of the frame at the computed index, plus the matching lines of the
	 * text trace.
	 */
	private static Tuple<String, String>
	captureStack(
			int elementCount, int maxDepth
	) {

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		// The text comes from a second getStackTrace call and is split on newlines. Its lines are
		// counted separately from the frame array, and tabs become spaces.
		String stackTrace =
				ThrowableUtil
						.getStackTrace(Thread.currentThread().getStackTrace(),
									   false
						)
						.replaceAll("\t",
									" "
						);
		StringBuilder returnTrace = new StringBuilder();

		LNStringTokenizer tokenizer = new LNStringTokenizer(stackTrace, "\n");

		int idx = 0;
		// The 2 skips the getStackTrace and `captureStack` frames; `elementCount` covers the
		// helper and wrapper frames above them.
		int startIndex = 2 + elementCount;
		// On a stack shorter than the index, the last frame names the logger instead of the array
		// index failing.
		StackTraceElement element = stackTraceElements[startIndex < stackTraceElements.length
				? startIndex
				: stackTraceElements.length - 1];
		String loggerName = element.getClassName();
		while (tokenizer.hasMoreTokens() && idx < maxDepth + startIndex) {
			String val = tokenizer.nextToken();
			if (idx >= startIndex && val.length() > 0) {
				if (idx > startIndex) returnTrace.append("\n");
				returnTrace.append(val);
			}
			idx++;
		}
		return new Tuple<>(loggerName, returnTrace.toString());
	}

	/**
	 * @return true if Logger has been initialized and start() has been called, false otherwise
	 */
	public static boolean isRunning() {
		return instance != null && instance.running;
	}

	private Logger(
			LogEntryFactory entryFactory,
			boolean persistLoginFailures
	) {
		this.entryFactory = entryFactory;
		this.persistLoginFailures = persistLoginFailures;
		// The console stream must be built before System.out is replaced. Otherwise it would wrap
		// the redirecter, and console output would loop back into logging.
		loggingOut = new LoggingPrintStream(createConsoleStream());
		outRedirecter = new SystemOutRedirecter(this, loggingOut, entryFactory);

		System.setOut(outRedirecter);
		System.setErr(outRedirecter);


		consoleCategories.add("FATAL");
		consoleCategories.add("INFO");

		// The AWT event thread reads this property to choose its handler for uncaught exceptions.
		System.setProperty("sun.awt.exception.handler", AWTExceptionHandler.class.getName());
	}

	// log source
	@Override
	public void addLogSourceListener(LogSourceListener logSourceListener) {
		logSourceListeners.add(logSourceListener);
	}

	@Override
	public void removeLogSourceListener(LogSourceListener logSourceListener) {
		logSourceListeners.remove(logSourceListener);
	}

	public void log(
			boolean supressForUser,
			LogEntryIF logEntry
	) {
		log(supressForUser, Collections.singletonList(logEntry));
	}

	/**
	 * Entries logged here are never suppressed for the user, so they follow the normal console
	 * rules.
	 */
	public void log(
			@NotNull String category,
			@NotNull Data message,
			@NotNull String stackTrace,
			@Nullable Throwable throwable
	) {
		log(
				false,
				entryFactory
						.create(
								category,
								message,
								stackTrace,
								throwable
						)
		);
	}

	public void log(
			boolean supressForUser,
			List<LogEntryIF> logEntries
	) {
		// A null list is ignored. If every entry is filtered out, the method returns before
		// appenders or listeners are called.
		if (logEntries == null) { return; }
		List<LogEntryIF> filtered = logEntries
				.stream()
				.filter(le -> shouldLog(
						le.getException(), le
				))
				.collect(Collectors.toList());
		if (filtered.size() == 0) return;
		// The same read-only list is shared by all appenders, the console loop and the listeners.
		logEntries = Collections.unmodifiableList(filtered);

		Appender[] appenders = this.appenders;
		for (Appender appender : appenders) {
			appender.append(logEntries);
		}

		// print to console
		for (LogEntryIF logEntry : logEntries) {
			String key = logEntry.getCategory();

			// Only the prefix before the first dot is compared, so "INFO.DB" matches "INFO", while
			// "WARNING" has no match.
			int index = key.indexOf('.');
			if (index != -1) {
				key =
						key.substring(
								0,
								index
						);
			}

			// Suppression affects only console printing; appenders and listeners already got or
			// will still get the entries.
			if (supressForUser) continue;

			// Printing is scheduled on the log thread instead of done on the caller's thread.
			if (consoleCategories.contains(
					key
			)) { logThread.schedule(() -> loggingOut.println(logEntry.toSystemOut())); }
		}

		// Listeners run on the calling thread, in the order they were registered.
		notifyEntriesAppended(logEntries);
	}

	@Override
	public List<? extends LogEntryIF> getLogEntries() {
		// Without a default appender the view is empty and the clear methods do nothing, so no
		// listener is notified.
		if (defaultAppender == null) {
			return Collections.emptyList();
		}
		return defaultAppender.getLogEntries();
	}

	@Override
	public void clearLogEntries() {
		if (defaultAppender == null) {
			return;
		}
		defaultAppender.clearLogEntries();
		notifyTotalChange();
	}

	@Override
	public void clearLogEntries(String category) {
		if (defaultAppender == null) {
			return;
		}
		defaultAppender.clearLogEntries(
				category
		);
		notifyCategoryDeleted(
				category
		);
	}

	@Override
	public void clearLogEntries(List<? extends LogEntryIF> logEntries) {
		if (defaultAppender == null) {
			return;
		}
		defaultAppender.clearLogEntries(
				logEntries
		);
		notifyEntriesDeleted(
				logEntries
		);

	}

	@Override
	@NotNull
	public Data getSourceName() {
		if (defaultAppender == null) {
			return UIText.DE("Kein Standard-Appender gesetzt!");
		}
		return
				UIText.textDE("Standard-Appender (%1)")
						.param("%1",
							   Text.safeValueOf(
									   defaultAppender
											   .getName()
							   )
						)
						.build();
	}

	/**
	 * Lists the class name of each attached appender, in array order.
	 */
	public String getStatus() {
		StringBuilder status = new StringBuilder("Logger\n");
		status.append("======\n\n");
		for (Appender a : appenders) { status.append("Appender: ").append(a.getClass().getName()).append("\n");}

		return status.toString();
	}


	// private methods
	// //////////////////////////////////////////////////////////////////////////////////////////

	private void initialize(@Nullable File logDir) {
		// Makes repeated initialization a no-op until `shutdown` resets the flag.
		if (running)
		{ return; }

		running = true;

		logThread = new LogThread();
		// A null directory leaves `LoggingPrintStream` writing to the console only.
		loggingOut.attach(logThread, logDir);

		// Login failures persist only when a log directory is given and exists; in every other
		// branch a `guardLogger` is used.
		if (logDir != null && logDir.exists()) {
			File file = logDir;

			if (persistLoginFailures) {
				// A path that is not a directory (symbolic links are not followed) is replaced by
				// its parent.
				if (!Files
						.isDirectory(file.toPath(), LinkOption.NOFOLLOW_LINKS)
				){ file = file.toPath()
						.getParent()
						.toFile(); }

				// init log map db
				Path
						loginFailureLogfile =
						file
								.toPath()
								.resolve(FAILED_LOGINS_FILE);
				// Passed to the factory together with the file path.
				int cacheSize = 1000;

				try {
					loginFailureLogger =
							MapLogFactory.createLoginFailureLogger(
									loginFailureLogfile,
									cacheSize
							);
				} catch (IOException e) {
					// A log file that cannot be read does not stop startup; the error goes to the
					// console and the guard logger takes over.
					sout().println(
							"log system could not initialize "
									+
									"failed to read log file: "
									+
									loginFailureLogfile
									+
									". Please copy over log file if needed and delete it, to allow server start."
					);
					sout().printStackTrace(e);
					loginFailureLogger = MapLogFactory.guardLogger();
				}
			}
			else {
				loginFailureLogger = MapLogFactory.guardLogger();
			}
		}
		else {
			// The flag is cleared so it reflects that nothing is stored.
			persistLoginFailures = false;
			loginFailureLogger = MapLogFactory.guardLogger();
		}

	}

	/**
	 * Stops the redirecter first, then drops the listeners, shuts down appenders, the log thread
	 * and the login-failure log. Appenders stay in the array, and a second call returns at once.
	 */
	private void shutdown() {
		if (!running) { return; }

		outRedirecter.shutdown();

		logSourceListeners.clear();
		Appender[] appenders = this.appenders;
		for (Appender entry : appenders) {
			entry.shutdown();
		}
		logThread.shutdown();
		loginFailureLogger.shutDown();

		running = false;
	}

	/**
	 * Matches the exact class only, so subclasses are not found. Returns the first match, or null.
	 */
	private <T extends Appender> T findAppender(Class<T> clazz) {
		for (Appender a : appenders) if (a.getClass()
				.equals(clazz)) return (T) a;

		return null;
	}

	private void attachAppender(
			Appender appender,
			boolean asDefault
	) {
        // The new appender is added before any old default is detached. Replacing the default also
        // removes the old one from the array and shuts it down.
        appenders =
                (Appender[])
                        ArrayUtil.addToArray(
                                appenders,
                                appender,
                                new Appender[0]
                        );
		if (asDefault) {
			if (defaultAppender != null) detachAppender(defaultAppender);
			defaultAppender = appender;
		}

		// Called only after the appender is already in the array.
		appender.startup();
	}

	private void detachAppender(Appender appender) {
		// Clears the default first, so the view methods fall back to the empty case.
		if (appender.equals(defaultAppender)) defaultAppender = null;
		appenders = (Appender[]) ArrayUtil.removeFromArray(appenders, appender);

		appender.shutdown();
	}

	/**
	 * Wraps the current System.out with autoflush and UTF-8 encoding, and falls back to the raw
	 * stream if that charset is refused.
	 */
	private PrintStream createConsoleStream() {
		PrintStream consoleStream;
		try {
			consoleStream =
					new PrintStream(
							System.out,
							true,
							StandardCharsets.UTF_8
									.displayName()
					);
		} catch (UnsupportedEncodingException e) {
			consoleStream =
					System.out;
		}
		return consoleStream;
	}

	private void notifyEntriesAppended(List<LogEntryIF> logEntries) {
		for (LogSourceListener logSourceListener : logSourceListeners)
			logSourceListener.logEntriesAppended(logEntries);

	}

	private void notifyCategoryDeleted(String category) {
		for (LogSourceListener logSourceListener : logSourceListeners)
			logSourceListener.logCategoryDeleted(category);

	}

	private void notifyEntriesDeleted(List<? extends LogEntryIF> logEntries) {
		for (LogSourceListener logSourceListener : logSourceListeners)
			logSourceListener.logEntriesDeleted(logEntries);

	}

	private void notifyTotalChange() {
		for (LogSourceListener logSourceListener : logSourceListeners)
			logSourceListener.logTotalChange();
	}

	/**
	 * Any matching filter removes the entry. Otherwise the cause chain is walked: an
	 * InterruptedException at any level removes it, and the first `LoggingSuppressible` decides
	 * (by default, suppressed). For example, a RuntimeException wrapping an InterruptedException
	 * is dropped. The walk ends at a null cause, which means log.
	 */
	private boolean shouldLog(@Nullable Throwable throwable, @NotNull LogEntryIF actualLogEntry) {
		if (entryFilters.stream()
				.anyMatch(entryFilter -> entryFilter
						.test(
								actualLogEntry
						)
				)
		){ return false; }

		if (throwable == null) return true;
		if (throwable instanceof InterruptedException) return false;
		if (throwable instanceof LoggingSuppressible) return !((LoggingSuppressible) throwable).isLoggingSuppressed();

		return shouldLog(throwable.getCause(), actualLogEntry);
	}
}
