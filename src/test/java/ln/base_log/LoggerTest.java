/*
 * Tests the logger's public entry points against the in-memory appender from LoggerTestBase. It
 * covers start, stop and reset restoring System.out and the java.util.logging handlers, and how
 * categories are formed. It also covers the console echo, fatal handling of throwables, SLF4J
 * output for debug and trace, appender lookup and clearing with listener events, filters and
 * suppression, and the mapping of java.util.logging levels.
 */
package ln.base_log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import example.MemoryAppender;
import example.SimpleLogEntry;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.exception.ExceptionIncident;
import ln.base_util.exception.ExceptionIncidentRecorder;

import org.junit.jupiter.api.Test;

class LoggerTest extends LoggerTestBase {
	@Test
	void startStopAndResetPutTheConsoleBack() {
		// Captured before start so that Logger.start wraps this stream; after reset, plain prints
		// must land here directly.
		System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
		Logger.start(SimpleLogEntry.FACTORY);
		assertTrue(Logger.isRunning());
		assertInstanceOf(SystemOutRedirecter.class, System.out);
		// The test expects exactly one handler on the root java.util.logging logger while running
		// and none after reset.
		assertEquals(1, java.util.logging.Logger.getLogger("").getHandlers().length);

		Logger.stop();
		assertFalse(Logger.isRunning());
		Logger.reset();
		System.out.print("back on the console");
		assertEquals("back on the console", console.toString(StandardCharsets.UTF_8));
		assertEquals(0, java.util.logging.Logger.getLogger("").getHandlers().length);
	}

	@Test
	void infoWarningAndFatalReachTheAppenderWithTheCallersLine() {
		start(null, false);
		Logger.info(Text.valueOf("started"));
		Logger.warning(Text.valueOf("low disk"));
		Logger.fatal(Text.valueOf("failed"), new IOException("disk full"));

		// info without a category files under "INFO.INFO", while warning and fatal use their level
		// name alone.
		assertEquals(List.of("INFO.INFO", "WARNING", "FATAL"), categories());
		assertEquals(List.of("started", "low disk", "failed"), messages());
		String stackTrace = ((SimpleLogEntry) appender.getLogEntries().get(0)).getStackTrace();
		// The expected last frame pins the source position of the first Logger.info call in this
		// method, so any edit that shifts that call breaks the assertion.
		assertTrue(stackTrace.startsWith(" at "), stackTrace);
		assertTrue(stackTrace.endsWith("ln.base_log.LoggerTest.infoWarningAndFatalReachTheAppenderWithTheCallersLine(LoggerTest.java:46)"), stackTrace);
	}

	@Test
	void categoriesAndEntriesReachAppendersAndListeners() {
		start(null, false);
		List<String> appended = new ArrayList<>();
		Logger.getLogSource().addLogSourceListener(new Listener(appended));
		MemoryAppender second = new MemoryAppender();
		// False adds a second appender that is not the standard one, yet it still receives every
		// entry.
		Logger.addAppender(second, false);

		// info prefixes the category with "INFO.", log(category, text) keeps it as given, and
		// log(entry) keeps the entry's own category.
		Logger.info("Database", Text.valueOf("connected"));
		Logger.log("Job", Text.valueOf("done"));
		Logger.log(SimpleLogEntry.FACTORY.create("UPDATE", Text.valueOf("updated"), ""));

		assertEquals(List.of("INFO.Database", "Job", "UPDATE"), categories());
		assertEquals(3, second.getLogEntries().size());
		assertEquals(List.of("appended INFO.Database", "appended Job", "appended UPDATE"), appended);
	}

	@Test
	void consoleEchoesInfoAndFatalUnlessSuppressedForUser() {
		start(null, false);
		Logger.info(Text.valueOf("shown info"));
		Logger.warning(Text.valueOf("not echoed"));
		Logger.fatal(Text.valueOf("shown fatal"));
		// True hides the entry from the console echo only, so the appender still holds all four
		// entries.
		Logger.fatal(true, Text.valueOf("hidden"), null);

		assertEquals(4, appender.getLogEntries().size());
		String console = console();
		assertTrue(console.contains("INFO.INFO: shown info"), console);
		assertTrue(console.contains("FATAL: shown fatal"), console);
		assertFalse(console.contains("WARNING: not echoed"), console);
		assertFalse(console.contains("FATAL: hidden"), console);
	}

	@Test
	void fatalTakesTheThrowablesMessageAndIsReported() {
		start(null, false);
		List<ExceptionIncident> incidents = ExceptionIncidentRecorder.getInstance().getExceptionIncidents();
		// The recorder is shared across tests, so the count starts from its current size.
		int reported = incidents.size();
		// A NIL message takes the throwable's message. fatal(throwable) alone uses its toString
		// form, and the AWT handler uses a fixed message, so each call adds one incident.
		Logger.fatal(TextBlock.NIL, new IllegalStateException("broken"));
		Logger.fatal(new IllegalArgumentException("bad"));
		new AWTExceptionHandler().handle(new IOException("dispatch"));

		assertEquals(List.of("broken", "java.lang.IllegalArgumentException: bad",
				"AWTExceptionHandler: Exception while AWT-Event-Dispatching"), messages());
		assertEquals(reported + 3, incidents.size());
		assertEquals("broken", incidents.get(reported).message());
	}

	@Test
	void debugAndTraceReachSlf4jUnderTheCallersClassOrTheNameGiven() {
		start(null, false);
		Logger.debug(Text.valueOf("checking"));
		Logger.trace("ln.custom", Text.valueOf("tracing"));

		// debug and trace reach no appender; SLF4J prints them with the level and logger name, the
		// caller's class or the given name.
		assertTrue(console().contains("DEBUG ln.base_log.LoggerTest - checking"), console());
		assertTrue(console().contains("TRACE ln.custom - tracing"), console());
	}

	@Test
	void appendersAreFoundAndRemovedAndTheDefaultOneIsTheLogSource() {
		start(null, false);
		List<String> events = new ArrayList<>();
		LogSource source = Logger.getLogSource();
		source.addLogSourceListener(new Listener(events));
		Logger.info("A", Text.valueOf("a"));
		Logger.info("B", Text.valueOf("b"));
		Logger.info("B", Text.valueOf("c"));
		// Append events are cleared so only the deletion events below are compared.
		events.clear();

		assertSame(appender, Logger.getAppender(MemoryAppender.class));
		assertEquals("Standard-Appender (memory)", source.getSourceName().encode());
		assertTrue(((Logger) source).getStatus().contains("Appender: example.MemoryAppender"));
		// Removes both "INFO.B" entries, leaving only "a". Clearing that one-entry list then
		// reports "deleted 1", and the full clear reports a total change.
		source.clearLogEntries("INFO.B");
		assertEquals(List.of("a"), messages());
		source.clearLogEntries(source.getLogEntries());
		source.clearLogEntries();
		assertEquals(List.of("category deleted INFO.B", "deleted 1", "total change"), events);

		Logger.removeAppender(appender);
		assertNull(Logger.getAppender(MemoryAppender.class));
		assertEquals(List.of(), source.getLogEntries());
		// With the standard appender gone, the source is empty and its name changes to the fixed
		// text for "none set".
		assertEquals("Kein Standard-Appender gesetzt!", source.getSourceName().encode());
	}

	@Test
	void filtersAndSuppressedOrInterruptedThrowablesDropEntries() {
		start(null, false);
		// A filter that returns true drops the entry.
		Logger.addLogEntryFilter(entry -> entry.getCategory().equals("INFO.Noise"));
		Logger.info("Noise", Text.valueOf("filtered"));
		// Dropped because the cause is suppressible with its flag on, and the next entry because
		// its throwable is an InterruptedException; Suppressed(false) is kept.
		Logger.warning(Text.valueOf("suppressed cause"), new RuntimeException(new Suppressed(true)));
		Logger.warning(Text.valueOf("interrupted"), new InterruptedException());
		Logger.warning(Text.valueOf("not suppressed"), new Suppressed(false));

		assertEquals(List.of("not suppressed"), messages());
	}

	@Test
	void javaUtilLoggingRecordsReachLoggerByLevel() {
		start(null, false);
		java.util.logging.Logger jul = java.util.logging.Logger.getLogger("ln.jul");
		// FINE is below the default INFO level, so without this the record would never reach the
		// logger's handler.
		jul.setLevel(Level.FINE);
		jul.log(Level.SEVERE, "lost {0}", "disk");
		jul.log(Level.WARNING, "slow {0}", "net");
		jul.log(Level.CONFIG, "set {0}", "x");
		jul.log(Level.FINE, "fine {0}", "detail");

		// SEVERE maps to FATAL, WARNING to WARNING and CONFIG to INFO.INFO, with parameters
		// formatted into the message; FINE goes to SLF4J as DEBUG instead.
		assertEquals(List.of("FATAL", "WARNING", "INFO.INFO"), categories());
		assertEquals(List.of("lost disk", "slow net", "set x"), messages());
		assertTrue(console().contains("DEBUG  ln.base_log.LoggerTest"), console());
	}

	private static class Suppressed extends RuntimeException implements LoggingSuppressible {
		private final boolean suppressed;

		Suppressed(boolean suppressed) {
			this.suppressed = suppressed;
		}

		@Override
		public boolean isLoggingSuppressed() {
			return suppressed;
		}
	}

	/**
	 * Records each event as text so a test can compare the whole sequence.
	 */
	private record Listener(List<String> events) implements LogSourceListener {
		@Override
		public void logCategoryDeleted(String logCategory) {
			events.add("category deleted " + logCategory);
		}

		@Override
		public void logEntriesDeleted(List<? extends LogEntryIF> logEntries) {
			events.add("deleted " + logEntries.size());
		}

		@Override
		public void logTotalChange() {
			events.add("total change");
		}

		@Override
		public void logEntriesAppended(List<? extends LogEntryIF> logEntries) {
			logEntries.forEach(entry -> events.add("appended " + entry.getCategory()));
		}
	}
}
