package ln.base_log;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class DirectoryRotator extends AbstractRotator {

	/**
	 * This rotator deletes all log folders older than the parameter maxAgeDays found in the
	 * passed logDirectory. It can be configured to determine the date of an entry using
	 * the passed pattern parameter. The pattern will only be applied to folders and the
	 * folder will be deleted with all its contents.
	 *
	 * @param maxAgeDays number of days for files to be exceed
	 * @param pattern the regex pattern used to match directories
	 */
	public DirectoryRotator(int maxAgeDays, @NotNull String pattern) {
		// The age rule is inherited; only directory eligibility differs.
		super(maxAgeDays, true, pattern);
	}

	@Override
	protected boolean isEligibleMatch(@NotNull File entry) {
		// isDirectory follows links, so a link to a directory is eligible, yet deletion removes
		// only the link.
		return entry.isDirectory();
	}
}
