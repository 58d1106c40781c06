/* Stands in for the maker's module ln.base_io_old. */
package ln.base_io_old;

import java.io.File;
import java.io.IOException;

public class FileNotDeletedException extends IOException {
	private final File[] notDeletedFiles;

	public FileNotDeletedException(String message, File[] notDeletedFiles) {
		super(message);
		this.notDeletedFiles = notDeletedFiles;
	}

	public File[] getNotDeletedFiles() {
		return notDeletedFiles;
	}
}
