/*
 * Runs log tasks one at a time, in order, on a single daemon worker thread that takes them from an
 * unbounded queue. Callers either schedule a task and move on, or wait for it to finish. Once
 * shutdown is requested, new tasks are refused and are run on the caller's thread where that
 * fallback applies. A read-write lock makes the stopped check and the enqueue atomic against
 * shutdown. Waiting callers poll a per-task latch and run the task themselves if the worker has
 * ended.
 */
package ln.base_log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ln.base_concurrency.DaemonThread;

public class LogThread extends DaemonThread {
	private final BlockingQueue<LogTask> queue; 
	private final ShutdownTask shutdownTask;
	private final ReadWriteLock lock;
	private volatile boolean running;
	
	LogThread() {
		super("LogThread");
		queue = new LinkedBlockingQueue<>();
		lock = new ReentrantReadWriteLock();
		shutdownTask = new ShutdownTask();
		// Set before start so that a caller already in runAndAwait does not treat the
		// not-yet-started worker as ended, run its task itself, and then have the worker run it
		// again.
		running = true;
		start();
	}

	public void work() {
		running = true;
		try {
			while(true) {
				LogTask nextTask = null;
				try {
					nextTask = queue.take();
				} catch (InterruptedException iex) { 
					//logging here won't gain anything
				}
				// Null after an interrupt; the loop simply takes again, so an interrupt never ends
				// the worker.
				if(nextTask != null) {
					runTask(nextTask);
					if(nextTask == shutdownTask) { 
						//the shutdown task ends the worker loop
						return;
					}
				}
			}
		} finally {
			// Cleared on any exit, including an Error escaping runTask, so waiting callers stop
			// waiting and run their tasks themselves.
			running = false;
		}
	}
	
	void shutdown() {
		enqueueShutdown();
		//waits until the queue has been worked off up to the shutdown task
		runAndAwait(shutdownTask);
	}
	
	public void schedule(LogTask task) {
		schedule(task, true);
	}
	
	public boolean schedule(LogTask task, boolean fallbackSyncExecution) {
		boolean enqueued = tryEnqueue(task);
		if(!enqueued) {
			if(fallbackSyncExecution) {
				Logger.sout().println("--- LogThread ["+Thread.currentThread()+"]: Execute synchronous, cause LogThread is down ---");
				task.execute();
				Logger.sout().println("--- LogThread ["+Thread.currentThread()+"]: End of synchronous execution ---");
			}
			// False tells the caller the task was not queued, even when it was just run
			// synchronously.
			return false;
		}
		return true;
	}
	
	public void scheduleAndWait(LogTask task) {
		WaitableTask waitableTask = new WaitableTask(task);
		boolean enqueued = tryEnqueue(waitableTask);
		if(enqueued) {
			runAndAwait(waitableTask);
		} else {
			task.execute();
		} 
	}
	
	protected boolean logThrowable(Throwable t) {
		//OutOfMemoryErrors are not logged
		return !(t instanceof OutOfMemoryError);
	}
	
	//-------------------------------------------------------------
	
	private void runAndAwait(WaitableTask waitableTask) { 
		try {
			boolean executed = false;
			// Each awaitCompletion waits up to two seconds, so a stopped worker is noticed within
			// about that time.
			while(running && !executed) {
				executed = waitableTask.awaitCompletion();
			}
			//the thread has stopped without executing the task, so execute it here
			if(!executed) {
				waitableTask.execute();
			}
		} catch (InterruptedException iex) {
			//whatever
		}
	}
	
	private void runTask(LogTask t) {
		try {
			t.execute();
		} catch (Exception ex) {
			Logger.sout().println("exception while logging: "+ex.getClass().getSimpleName()+": "+ex.getMessage());
			Logger.sout().printStackTrace(ex);
		}
	}
	
	private void enqueueShutdown() {
		// The write lock waits out any tryEnqueue in progress, so after this point no task can be
		// queued behind the shutdown task.
		lock.writeLock().lock();
		try {
			shutdownTask.stop();
			queue.add(shutdownTask);
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	private boolean tryEnqueue(LogTask logTask) {
		lock.readLock().lock();
		try {
			if(shutdownTask.isStopped()) {
				return false;
			} else {
				queue.add(logTask);
				return true;
			}
		} finally {
			lock.readLock().unlock();
		}
	}
	
	//-------------------------------------------------------------------------
	
	private static class WaitableTask implements LogTask {
		private final LogTask delegate;
		
		WaitableTask(LogTask delegate) {
			this.delegate = delegate;
		}
		
		@Override
		public void execute() {
			try {
				if(delegate != null) {
					delegate.execute();
				}
			} finally {
				doneLatch.countDown();
			}
		}
		
		private final CountDownLatch doneLatch = new CountDownLatch(1);
		
		boolean awaitCompletion() throws InterruptedException {
			return doneLatch.await(2, TimeUnit.SECONDS);
		}
	}
	
	private static final class ShutdownTask extends WaitableTask {		
		private ShutdownTask() {
			super(null);
		}
		
		boolean isStopped() {
			return stopped;
		}
		void stop() {
			stopped = true;
		}
		
		private boolean stopped = false;
	}
}
