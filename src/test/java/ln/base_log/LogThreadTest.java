/*
 * Checks where LogThread runs tasks. While the logger runs, both schedule and scheduleAndWait run
 * on the log thread. After Logger.stop, the one-argument forms run the task on the caller's
 * thread, and schedule with false refuses.
 */
package ln.base_log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LogThreadTest extends LoggerTestBase {
	private final List<Thread> ranOn = new ArrayList<>();

	@Test
	void tasksRunOnTheLogThreadAndScheduleAndWaitReturnsAfterwards() {
		start(null, false);
		LogThread logThread = Logger.getLogThread();
		logThread.schedule(() -> ranOn.add(Thread.currentThread()));
		// The thread takes tasks in order, so once scheduleAndWait returns, the earlier scheduled
		// task has also run and the list is complete.
		logThread.scheduleAndWait(() -> ranOn.add(Thread.currentThread()));

		assertEquals(List.of(logThread, logThread), ranOn);
	}

	@Test
	void afterStopTasksRunOnTheCallersThreadOnlyWithFallback() {
		start(null, false);
		LogThread logThread = Logger.getLogThread();
		Logger.stop();

		// Without fallback the task is not run at all, so only the next two calls add to the list.
		assertFalse(logThread.schedule(() -> ranOn.add(Thread.currentThread()), false));
		logThread.schedule(() -> ranOn.add(Thread.currentThread()));
		logThread.scheduleAndWait(() -> ranOn.add(Thread.currentThread()));

		assertEquals(List.of(Thread.currentThread(), Thread.currentThread()), ranOn);
		assertNotSame(logThread, Thread.currentThread());
	}
}
