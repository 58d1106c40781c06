package ln.base_log;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class FileRotator extends AbstractRotator {

	/**
	 * This rotator deletes all log files older than the parameter maxAgeDays found in the
	 * passed logDirectory. It can be configured to determine the date of an entry using
	 * the passed pattern parameter. The pattern will only be applied to files, which will
	 * then be deleted.
	 *
	 * @param maxAgeDays number of days for files to be exceed
	 * @param pattern the regex pattern used to match files
	 */
	public FileRotator(int maxAgeDays, @NotNull String pattern) {
		super(maxAgeDays, false, pattern);
	}

	@Override
	protected boolean isEligibleMatch(@NotNull File entry) {
		// False for directories and missing entries, so only existing files, or links to them, are
		// rotated.
		return entry.isFile();
	}
}
