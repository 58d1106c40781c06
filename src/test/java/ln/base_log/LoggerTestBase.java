package ln.base_log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import example.MemoryAppender;
import example.SimpleLogEntry;

import org.junit.jupiter.api.AfterEach;

/** Starts Logger as a caller does, with the console captured, and resets it after each test. */
abstract class LoggerTestBase {
	private static final PrintStream out = System.out;
	private static final PrintStream err = System.err;

	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	final MemoryAppender appender = new MemoryAppender();

	void start(File logDir, boolean persistLoginFailures) {
		System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
		Logger.start(SimpleLogEntry.FACTORY, logDir, persistLoginFailures);
		Logger.addAppender(appender, true);
	}

	String console() {
		return console.toString(StandardCharsets.UTF_8);
	}

	List<String> categories() {
		return appender.getLogEntries().stream().map(LogEntryIF::getCategory).collect(Collectors.toList());
	}

	@AfterEach
	void reset() {
		Logger.reset();
		System.setOut(out);
		System.setErr(err);
	}
}
