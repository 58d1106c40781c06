/*
 * Tests RobustRunnableExecutor chains. Every runnable runs even after an earlier one failed, and
 * each failure goes to a reporter, by default the logger at FATAL. The first failure is kept and
 * thrown once by throwCollectedExceptionIfPresent. Checked exceptions are wrapped by a mapper or
 * in IllegalStateException, and an Error is rethrown at once.
 */
package ln.base_log;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import ln.base_log.execute.RobustRunnableExecutor;

import org.junit.jupiter.api.Test;

class RobustRunnableExecutorTest extends LoggerTestBase {
	private final List<Throwable> reported = new ArrayList<>();

	@Test
	void failuresAreLoggedAsFatalAndTheFirstIsThrownOnce() {
		start(null, false);
		IllegalStateException first = new IllegalStateException("first");
		List<String> ran = new ArrayList<>();
		// Without a reporter argument, failures are logged through Logger, so the logger must be
		// started first.
		RobustRunnableExecutor executor = RobustRunnableExecutor
				.startExecuteButDontThrow(() -> { throw first; })
				.executeButDontThrow(() -> { throw new IllegalArgumentException("second"); })
				.executeButDontThrow(() -> ran.add("third"));

		assertEquals(List.of("third"), ran);
		assertEquals(List.of("FATAL", "FATAL"), categories());
		// Only the first failure is kept; the second is only logged.
		assertSame(first, assertThrows(IllegalStateException.class, executor::throwCollectedExceptionIfPresent));
		// Throwing clears the kept exception, so a second call does nothing.
		assertFalse(executor.isCollectedExceptionPresent());
		assertDoesNotThrow(executor::throwCollectedExceptionIfPresent);
	}

	@Test
	void checkedExceptionsGoThroughTheMapperOrBecomeIllegalState() {
		IOException checked = new IOException("checked");
		// The mapper wraps the checked exception for throwing, while the reporter still receives
		// the original.
		RobustRunnableExecutor mapped = RobustRunnableExecutor.startExecuteButDontThrow(
				e -> new UncheckedIOException((IOException) e), reported::add, () -> { throw checked; });
		RobustRunnableExecutor unmapped = RobustRunnableExecutor.startExecuteButDontThrow(
				reported::add, () -> { throw checked; });

		assertSame(checked, assertThrows(UncheckedIOException.class, mapped::throwCollectedExceptionIfPresent).getCause());
		// Without a mapper, a checked exception is thrown as the cause of an
		// IllegalStateException.
		assertSame(checked, assertThrows(IllegalStateException.class, unmapped::throwCollectedExceptionIfPresent).getCause());
		assertEquals(List.of(checked, checked), reported);
	}

	@Test
	void anErrorIsReportedAndRethrownAtOnce() {
		Error error = new AssertionError("error");
		// An Error is reported and then thrown from the starting call itself instead of being
		// kept.
		assertSame(error, assertThrows(AssertionError.class,
				() -> RobustRunnableExecutor.startExecuteButDontThrow(reported::add, () -> { throw error; })));
		assertEquals(List.of(error), reported);
	}
}
