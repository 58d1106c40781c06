/* Stands in for the maker's module ln.base_io_old. */
package ln.base_io_old.util.filehandling;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.ArrayList;
import java.util.List;

import ln.base_io_old.FileNotDeletedException;

public final class FileSupport {
	private FileSupport() {
	}

	/**
	 * Deletes a file, or a folder with, if recursive, its contents.
	 *
	 * @throws FileNotDeletedException naming what could not be deleted
	 */
	public static void deleteFile(File file, boolean recursive) throws IOException {
		List<File> notDeleted = new ArrayList<>();
		delete(file, recursive, notDeleted);
		if (!notDeleted.isEmpty()) {
			throw new FileNotDeletedException("Could not delete " + file, notDeleted.toArray(new File[0]));
		}
	}

	private static void delete(File file, boolean recursive, List<File> notDeleted) {
		if (recursive && Files.isDirectory(file.toPath(), LinkOption.NOFOLLOW_LINKS)) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) delete(child, true, notDeleted);
			}
		}
		try {
			Files.delete(file.toPath());
		} catch (IOException e) {
			notDeleted.add(file);
		}
	}
}
