package ln.base_log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import example.SimpleLogEntry;
import ln.base_data.text.Text;

import org.junit.jupiter.api.Test;

class LoggerTest extends LoggerTestBase {
	@Test
	void infoWarningAndFatalReachTheAppenderWithTheCallersLine() {
		start(null, false);
		Logger.info(Text.valueOf("started"));
		Logger.warning(Text.valueOf("low disk"));
		Logger.fatal(Text.valueOf("failed"), new IOException("disk full"));

		assertEquals(List.of("INFO.INFO", "WARNING", "FATAL"), categories());
		List<LogEntryIF> entries = appender.getLogEntries();
		assertEquals(List.of("started", "low disk", "failed"), entries.stream().map(e -> e.getMessage().encode()).toList());
		String stackTrace = ((SimpleLogEntry) entries.get(0)).getStackTrace();
		assertTrue(stackTrace.startsWith(" at "), stackTrace);
		assertTrue(stackTrace.endsWith("ln.base_log.LoggerTest.infoWarningAndFatalReachTheAppenderWithTheCallersLine(LoggerTest.java:18)"), stackTrace);
	}

	@Test
	void debugAndTraceReachSlf4jUnderTheCallersClassOrTheNameGiven() {
		start(null, false);
		Logger.debug(Text.valueOf("checking"));
		Logger.trace("ln.custom", Text.valueOf("tracing"));

		assertTrue(console().contains("DEBUG ln.base_log.LoggerTest - checking"), console());
		assertTrue(console().contains("TRACE ln.custom - tracing"), console());
	}
}
