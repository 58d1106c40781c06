/*
 * Checks how the logger treats console output. Text written to System.out and System.err becomes
 * one SOUT entry after a second without writes, or at once past 32 KiB. With a log folder, console
 * lines go to that day's output file, and files seven or more days old are removed at start.
 */
package ln.base_log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import ln.base_data.text.Text;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsoleTest extends LoggerTestBase {
	@TempDir
	File dir;

	@Test
	void systemOutBecomesOneSoutEntryAfterASecondOfQuiet() throws InterruptedException {
		start(null, false);
		// The test expects this line to reach neither the entry nor the console, while the stdout
		// and stderr pieces after it join into one entry.
		System.out.println("INFO: using default log configuration");
		System.out.print("first ");
		System.out.print("Your ");
		System.err.println("second");

		// awaitEntry polls for up to three seconds, which covers the one second of quiet.
		assertEquals("first Your second\r\n", awaitEntry("SOUT").getMessage().encode());
		assertEquals(1, appender.getLogEntries().size());
		assertEquals("first Your second\r\n", console());
	}

	@Test
	void systemOutPast32KiBBecomesAnEntryAtOnce() {
		start(null, false);
		// 32 × 1024 + 1 = 32769 characters, one past the limit, so categories() is checked
		// straight away with no waiting.
		System.out.print("x".repeat(32 * 1024 + 1));

		assertEquals(1, categories().size());
		assertEquals("SOUT", categories().get(0));
	}

	@Test
	void consoleLinesGoToTodaysFileAndOldFilesAreDeletedAtStart() throws IOException {
		LocalDate today = LocalDate.now();
		// Seven days old is deleted and six days old is kept, which pins the age boundary.
		File old = new File(dir, fileName(today.minusDays(7)));
		File recent = new File(dir, fileName(today.minusDays(6)));
		Files.writeString(old.toPath(), "old");
		Files.writeString(recent.toPath(), "recent");

		start(dir, false);
		Logger.sout().println("to the file");
		Logger.info(Text.valueOf("echoed"));
		console();
		// The first wait only lets the echo run, and the second lets the file write it queued
		// finish.
		console(); // the echo schedules its own file write

		assertFalse(old.exists());
		assertTrue(recent.exists());
		String file = Files.readString(new File(dir, fileName(today)).toPath());
		// The file uses "\n" endings, unlike the "\r\n" of SOUT entries.
		assertTrue(file.contains("to the file\n") && file.endsWith("\nINFO.INFO: echoed\n"), file);
	}

	private static String fileName(LocalDate day) {
		return "output_" + day.format(DateTimeFormatter.BASIC_ISO_DATE) + ".log";
	}
}
