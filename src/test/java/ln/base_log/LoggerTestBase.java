package ln.base_log;

import static org.junit.jupiter.api.Assertions.fail;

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
	/**
	 * The real streams are saved at class load, before any test replaces them, so reset can always
	 * restore them.
	 */
	private static final PrintStream out = System.out;
	private static final PrintStream err = System.err;

	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	final MemoryAppender appender = new MemoryAppender();

	void start(File logDir, boolean persistLoginFailures) {
		// The capture is set before start, so what Logger puts in place writes here and reset
		// returns to it.
		System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
		Logger.start(SimpleLogEntry.FACTORY, logDir, persistLoginFailures);
		// Passing true makes the appender the default one of the log source.
		Logger.addAppender(appender, true);
	}

	/** @return the console, once the log thread has printed what was scheduled before */
	String console() {
		// Tasks run in order, so once this empty task has run, every print scheduled earlier is
		// done.
		Logger.getLogThread().scheduleAndWait(() -> {});
		return console.toString(StandardCharsets.UTF_8);
	}

	List<String> categories() {
		return appender.getLogEntries().stream().map(LogEntryIF::getCategory).collect(Collectors.toList());
	}

	List<String> messages() {
		return appender.getLogEntries().stream().map(e -> e.getMessage().encode()).collect(Collectors.toList());
	}

	/** Waits, three seconds at most, for the first entry of the category. */
	LogEntryIF awaitEntry(String category) throws InterruptedException {
		// The loop polls every 50 ms until three seconds have passed.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (LogEntryIF entry : appender.getLogEntries()) {
				if (entry.getCategory().equals(category)) return entry;
			}
		}
		// fail always throws; its generic return type only satisfies the compiler.
		return fail("no " + category + " entry arrived");
	}

	@AfterEach
	void reset() {
		// Reset comes first because it sets System.out back to the capture, which the next lines
		// then replace.
		Logger.reset();
		System.setOut(out);
		System.setErr(err);
	}
}
