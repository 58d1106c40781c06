package ln.base_log._jul;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.LogManager;

/**
 * Supplies a logging configuration from memory to {@link java.util.logging.LogManager}
 * so that java.util.logging logs via {@link JavaUtilLoggingHandler}.
 */
public final class JavaUtilLoggingRedirector {
	/**
	 * Configuration string telling java.util.logging to use
	 * {@link JavaUtilLoggingHandler}.
	 */
	private static final String CONFIG_TEXT = "" +

			// Set a single handler for the root logger.
			"handlers = ln.base_log._jul.JavaUtilLoggingHandler\n" +
			"config   =\n" +
			"" +
			"ln.base_log._jul.JavaUtilLoggingHandler.level     = INFO\n" +
			"ln.base_log._jul.JavaUtilLoggingHandler.filter    =\n" +
			"ln.base_log._jul.JavaUtilLoggingHandler.formatter =\n" +
			"ln.base_log._jul.JavaUtilLoggingHandler.encoding  =";

	private JavaUtilLoggingRedirector() {
		/* Do not instantiate. */
	}

	/** See {@link JavaUtilLoggingRedirector}. Opposite is {@link #reset()} */
	public static void init() {
		final LogManager logManager = LogManager.getLogManager();
		try {
			// Reset removes all existing handlers, including any console handler, before the
			// single handler is installed.
			logManager.reset(); // Reset "java.util.logging" LogManager.
			// LogManager loads the handler by its class name from CONFIG_TEXT, so renaming or
			// moving JavaUtilLoggingHandler needs the text updated too.
			logManager.readConfiguration(new ByteArrayInputStream(CONFIG_TEXT.getBytes(StandardCharsets.UTF_8)));
		} catch (final IOException e) {
			throw new IllegalStateException("Failed to initialize java.util.logging framework.", e);
		}
	}

	/** Opposite is {@link #init()}. */
	public static void reset() {
		// This leaves java.util.logging with no handlers at all; it does not restore a default
		// configuration.
		LogManager.getLogManager().reset();
	}
}
