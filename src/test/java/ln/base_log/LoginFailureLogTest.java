/*
 * Tests the failed-login log. Attempts are summed per host key, written to failedlogins.log in the
 * log folder on reset and read back at the next start. The oldest entry is evicted past a maximum
 * count, and a key stream keeps the keys of its call. Shutdown finishes under concurrent logging.
 * A corrupt file gives an empty log, a zero maximum is refused for an existing file, and logging
 * is ignored when persisting is off.
 */
package ln.base_log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import ln.base_log.maplog.MapLog;
import ln.base_log.maplog.MapLogFactory;
import ln.base_log.maplog.login.LoginFailureKey;
import ln.base_log.maplog.login.LoginFailureLogValue;
import ln.base_log.maplog.login.LoginFailureLogValue.REASON;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoginFailureLogTest extends LoggerTestBase {
	@TempDir
	File dir;

	@Test
	void failedLoginsAreCountedWrittenAndReadBackAtTheNextStart() throws IOException {
		LoginFailureKey key = LoginFailureKey.createKey("host-a");
		start(dir, true);
		Logger.getLoginFailureLogger().log(key, (k, v) -> v.addAttemptDetailNow("alice", "/app", REASON.WRONG_PASSWORD));
		// This attempt carries two reasons, so after both calls wrong-password attempts count 2,
		// unknown-user 1 and unknown-resource 0.
		Logger.getLoginFailureLogger().log(key, (k, v) -> v.addAttemptDetailNow("bob", "/db", REASON.UNKNOWN_USER, REASON.WRONG_PASSWORD));
		// The file is read right after reset, which is therefore what writes it.
		Logger.reset();

		// The host appears inside a quoted object key in the written text.
		assertTrue(Files.readString(dir.toPath().resolve("failedlogins.log")).contains(":host-a\":{"));
		start(dir, true);
		LoginFailureLogValue value = Logger.getLoginFailureLogger().get(key);
		assertEquals(2, value.getAttemptsWithWrongPassword());
		assertEquals(1, value.getAttemptsWithUnknownUser());
		assertEquals(0, value.getAttemptsWithUnknownResource());
		// Details come back in the order the attempts were added.
		assertEquals(List.of("alice /app", "bob /db"), value.getDetails().stream()
				.map(d -> d.getAttemptedUserName() + " " + d.getRequestedRessource()).toList());
	}

	@Test
	void pastTheMaximumTheOldestEntryGoes() throws Exception {
		MapLog<LoginFailureKey, LoginFailureLogValue> log =
				MapLogFactory.createLoginFailureLogger(new File(dir, "failedlogins.log"), 2);
		for (String host : List.of("host-a", "host-b", "host-c")) {
			log.log(LoginFailureKey.createKey(host), (k, v) -> v.addAttemptDetailNow("eve", "/", REASON.UNKNOWN_RESOURCE));
			// Spaces the attempts so each host's attempt is strictly later than the one before.
			Thread.sleep(5);
		}
		log.shutDown();

		// host-a, the oldest, is gone, and the remaining keys come newest first.
		assertEquals(List.of("host-c", "host-b"), log.getKeyStream().map(LoginFailureKey::getHost).toList());
	}

	@Test
	void theKeyStreamHoldsTheKeysOfItsCall() throws Exception {
		MapLog<LoginFailureKey, LoginFailureLogValue> log =
				MapLogFactory.createLoginFailureLogger(new File(dir, "failedlogins.log"), 2);
		log.log(LoginFailureKey.createKey("host-a"), (k, v) -> v.addAttemptDetailNow("eve", "/", REASON.UNKNOWN_USER));
		// Taken before clear yet still yields host-a, so the stream holds the keys present at the
		// call.
		Stream<LoginFailureKey> keys = log.getKeyStream();
		log.clear();
		log.shutDown();

		assertEquals(List.of("host-a"), keys.map(LoginFailureKey::getHost).toList());
	}

	@Test
	void theWriterSurvivesEvictionsWhileItCopies() throws Exception {
		MapLog<LoginFailureKey, LoginFailureLogValue> log =
				MapLogFactory.createLoginFailureLogger(new File(dir, "failedlogins.log"), 2000);
		AtomicBoolean stop = new AtomicBoolean();
		Thread logging = new Thread(() -> {
			for (int i = 0; !stop.get(); i++) {
				// Each pass adds a new host, so past 2000 entries evictions run continuously while
				// the log may be copying for its write.
				log.log(LoginFailureKey.createKey("host-" + i), (k, v) -> v.addAttemptDetailNow("eve", "/", REASON.UNKNOWN_USER));
			}
		});
		logging.start();
		Thread.sleep(1500);
		stop.set(true);
		logging.join();

		// shutDown runs on another thread and the test fails if it takes more than five seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(5), log::shutDown);
	}

	@Test
	void aCorruptFileGivesAFreshLog() throws IOException {
		Files.writeString(dir.toPath().resolve("failedlogins.log"), "{not json");
		start(dir, true);
		MapLog<LoginFailureKey, LoginFailureLogValue> log = Logger.getLoginFailureLogger();
		log.log(LoginFailureKey.createKey("host-a"), (k, v) -> v.addAttemptDetailNow("eve", "/", REASON.TEMPORARY_LOCKED_USER));

		// The unreadable file is replaced by an empty log that accepts new entries, and the parse
		// failure is printed.
		assertEquals(1, log.getEntryCount());
		assertTrue(console().contains("Could not parse file failedlogins.log"));
	}

	@Test
	void noMaximumWithAnExistingFileIsRefused() throws IOException {
		File file = new File(dir, "failedlogins.log");
		Files.writeString(file.toPath(), "{}");

		// A maximum of 0 means no maximum, which is refused when the file already exists.
		assertThrows(IllegalArgumentException.class, () -> MapLogFactory.createLoginFailureLogger(file, 0));
	}

	@Test
	void withoutPersistingTheGuardLogStaysEmpty() {
		start(dir, false);
		Logger.getLoginFailureLogger().log(LoginFailureKey.createKey("host-a"), (k, v) -> v.addAttemptDetailNow("eve", "/", REASON.PERMANENTLY_LOCKED_USER));

		// With persisting off, logging is ignored: no entry is kept and no file is written.
		assertEquals(0, Logger.getLoginFailureLogger().getEntryCount());
		assertFalse(new File(dir, "failedlogins.log").exists());
	}
}
