/* Stands in for the maker's module ln.base_io_old. */
package ln.base_io_old;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class IOService {
	private static final IOService instance = new IOService();

	private IOService() {
	}

	public static IOService get() {
		return instance;
	}

	/** Creates the missing parent folders and the file, if it doesn't exist. */
	public void createFileWithParentStructure(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) Files.createDirectories(parent.toPath());
		file.createNewFile();
	}
}
