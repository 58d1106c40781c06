/*
 * Tests the rotators that delete dated log files or folders. A name's regex groups give year,
 * month and day, and entries at least the given number of days old are removed. Names that don't
 * match, name an impossible date or are the wrong kind of entry stay. A failure on one name goes
 * to SLF4J and the remaining names are still processed.
 */
package ln.base_log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RotatorTest extends LoggerTestBase {
	/**
	 * Six and seven days back are the two sides of a seven-day limit.
	 */
	private static final String DAY = LocalDate.now().minusDays(6).format(DateTimeFormatter.BASIC_ISO_DATE);
	private static final String WEEK = LocalDate.now().minusDays(7).format(DateTimeFormatter.BASIC_ISO_DATE);

	@TempDir
	File dir;

	@Test
	void fileRotatorDeletesFilesAtLeastTheDaysOld() throws IOException {
		file("app_" + WEEK + ".log");
		file("app_" + DAY + ".log");
		// Month 13 is no real day, so this old-looking name survives, as does the folder below,
		// because FileRotator deletes only files.
		file("app_20001301.log");
		file("notes.txt");
		new File(dir, "app_20000101.log").mkdir();

		new FileRotator(7, "app_(\\d{4})(\\d{2})(\\d{2})\\.log").rotateLogs(dir);

		assertEquals(List.of("app_20000101.log", "app_20001301.log", "app_" + DAY + ".log", "notes.txt"), names());
	}

	@Test
	void directoryRotatorDeletesFoldersWithTheirContents() throws IOException {
		new File(dir, "run_" + WEEK + "/logs").mkdirs();
		file("run_" + WEEK + "/logs/server.log");
		new File(dir, "run_" + DAY).mkdir();
		// A file with a matching name stays, because DirectoryRotator deletes only folders,
		// together with their contents.
		file("run_20000101");

		new DirectoryRotator(7, "run_(\\d{4})(\\d{2})(\\d{2})").rotateLogs(dir);

		assertEquals(List.of("run_20000101", "run_" + DAY), names());
	}

	@Test
	void aFailureIsLoggedAsSuppressedFatalAndTheOthersAreStillRotated() throws IOException {
		start(null, false);
		// "year" matches \w+ but is not a number, so this name fails; the failure reaches no
		// appender but shows as an SLF4J error from AbstractRotator, and the old file after it is
		// still deleted.
		file("app_year_01_01.log");
		file("app_2000_01_01.log");

		new FileRotator(7, "app_(\\w+)_(\\d{2})_(\\d{2})\\.log").rotateLogs(dir);

		assertEquals(List.of("app_year_01_01.log"), names());
		assertEquals(List.of(), categories());
		assertTrue(console().contains("ERROR ln.base_log.AbstractRotator - Error while processing 'app_year_01_01.log'"));
	}

	private void file(String name) throws IOException {
		Files.writeString(new File(dir, name).toPath(), name);
	}

	private List<String> names() {
		return Arrays.stream(dir.list()).sorted().toList();
	}
}
