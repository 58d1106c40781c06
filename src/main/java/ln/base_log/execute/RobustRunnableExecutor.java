package ln.base_log.execute;

import java.util.function.Consumer;
import java.util.function.Function;

import ln.base_data.text.Text;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Run scheduled tasks, but catch exceptions in order to prevent the scheduler from terminating. */
public final class RobustRunnableExecutor {
	/** Like {@link java.lang.Runnable} but with a signature that allows exceptions to be thrown from within the {@link #run()}. */
	@FunctionalInterface
	public interface GenericRunnable {
		/** Runs the task. */
		void run() throws Exception;
	}

	/** The exception that was thrown. Can be null and becomes null again after it has been thrown. */
	@Nullable
	private RuntimeException collectedException;

	/**
	 * Never null after construction. It defaults to wrapping the checked exception as the cause of
	 * an IllegalStateException.
	 */
	@NotNull
	private final Function<Exception, RuntimeException> exceptionMapper;

	/**
	 * Never null after construction. It defaults to logging through Logger.fatal.
	 */
	@NotNull
	private final Consumer<Throwable> errorConsumer;


	private RobustRunnableExecutor(
			@Nullable Function<Exception, RuntimeException> exceptionMapper,
			@Nullable Consumer<Throwable> errorConsumer
	) {
		this.exceptionMapper = null != exceptionMapper
				? exceptionMapper
				: IllegalStateException::new;
		this.errorConsumer = null != errorConsumer
				? errorConsumer
				: (Throwable error) -> {
			Logger.fatal(
					Text.valueOf("RobustRunnableExecutor: caught exception "),
					error
			);
		};
	}

	/**
	 * Execute the given task and swallows potential exceptions, creates an instance of this class to hold them.
	 *
	 * <p>Typically, scheduling mechanisms cancels the task and all future scheduled task upon a single unhandled exception.
	 * After the execution is complete, the exception can be thrown by calling
	 * {@link #throwCollectedExceptionIfPresent()}, this way handling is deferred to the caller's convenience.</p>
	 *
	 * <p>This initial creation path uses Logger as error consumer and IllegalStateException as exception mapper.</p>
	 *
	 * @param task The task to be executed next.
	 * @return A new instance of this class.
	 */
	@NotNull
	public static RobustRunnableExecutor startExecuteButDontThrow(@NotNull GenericRunnable task) {
		// The nulls select the default mapper and error consumer.
		return startExecuteButDontThrow(null, null, task);
	}

	/**
	 * Execute the given task and swallows potential exceptions, creates an instance of this class to hold them.
	 *
	 * <p>Typically, scheduling mechanisms cancels the task and all future scheduled task upon a single unhandled exception.
	 * After the execution is complete, the exception can be thrown by calling
	 * {@link #throwCollectedExceptionIfPresent()}, this way handling is deferred to the caller's convenience.</p>
	 *
	 * @param exceptionMapper An optional exception mapper to use.
	 * @param errorConsumer A consumer who handles the task's errors. Logger will be used if {@code null}.
	 * @param task The task to be executed next.
	 *
	 * @return A new instance of this class.
	 */
	@NotNull
	public static RobustRunnableExecutor startExecuteButDontThrow(
			@Nullable Function<Exception, RuntimeException> exceptionMapper,
			@Nullable Consumer<Throwable> errorConsumer,
			@NotNull GenericRunnable task
	) {
		return new RobustRunnableExecutor(exceptionMapper, errorConsumer)
				.executeButDontThrow(task);
	}

	/**
	 * Execute the given task and swallows potential exceptions, creates an instance of this class to hold them.
	 *
	 * <p>Typically, scheduling mechanisms cancels the task and all future scheduled task upon a single unhandled exception.
	 * After the execution is complete, the exception can be thrown by calling
	 * {@link #throwCollectedExceptionIfPresent()}, this way handling is deferred to the caller's convenience.</p>
	 *
	 * @param errorConsumer The consumer who handles errors.
	 * @param task The task to be executed next.
	 * @return A new instance of this class.
	 */
	@NotNull
	public static RobustRunnableExecutor startExecuteButDontThrow(
			@NotNull Consumer<Throwable> errorConsumer,
			@NotNull GenericRunnable task
	) {
		return startExecuteButDontThrow(null, errorConsumer, task);
	}

	/**
	 * Further extend the current error collection chain.
	 *
	 * @param task The task to be executed next.
	 * @return The instance of this class itself, useful for chaining further calls.
	 */
	@NotNull
	public RobustRunnableExecutor executeButDontThrow(@NotNull GenericRunnable task) {
		// Errors are reported and then rethrown immediately rather than collected.
		try {
			task.run();
		} catch (Error error) {
			this.reportError(error);
			throw error;
		} catch (RuntimeException runtime) {
			this.reportError(runtime);
			// Only the first failure is kept. If one task throws X and a later one throws Y, both
			// are reported, but only X is thrown later.
			if (null == this.collectedException) {
				this.collectedException = runtime;
			}
		} catch (Exception normal) {
			this.reportError(normal);
			if (null == this.collectedException) {
				// The mapper is applied only to the first checked exception, and only when nothing
				// is collected yet.
				this.collectedException = this.exceptionMapper.apply(normal);
			}
		}
		return this;
	}

	/**
	 * Kick off the thrown exception, if any. Nothing happens if no exception whatsoever was thrown.
	 *
	 * <p><strong>Attention:</strong> We reset the collected exception to {@code null} before kicking it off!</p>
	 *
	 * @see #isCollectedExceptionPresent()
	 */
	public void throwCollectedExceptionIfPresent() {
		if (null != this.collectedException) {
			final RuntimeException error = this.collectedException;
			// Cleared before throwing, so a second call does nothing and the instance can collect
			// again.
			this.collectedException = null;
			throw error;
		}
	}

	/**
	 * True, if and only if there is a captured exception that can be thrown.
	 * Does not clear the captured exception.
	 *
	 * @see #throwCollectedExceptionIfPresent()
	 */
	public boolean isCollectedExceptionPresent() {
		return null != this.collectedException;
	}

	/**
	 * An Exception from the consumer is logged and swallowed, and a failure of that logging is
	 * ignored. An Error from the consumer propagates.
	 */
	private void reportError(@NotNull Throwable error) {
		try {
			this.errorConsumer.accept(error);
		} catch (Exception cause) {
			try {
				Logger.fatal(Text.valueOf(
						"RobustRunnableExecutor: double fault, caught exception while logging an exception "
				), cause);
			} catch (Exception ignored) {
				/* Nothing more can be done after a double fault. */
			}
		}
	}
}
