package ln.base_log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_data.InvalidDataException;
import ln.base_data.text.Text;
import ln.base_data.time.period.Days;
import ln.base_data.time.point.Date;
import ln.base_io_old.FileNotDeletedException;
import ln.base_io_old.util.filehandling.FileSupport;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes dated entries of one directory; subclasses decide only which entries are eligible for
 * date matching.
 */
public abstract class AbstractRotator {

    private final int maxAgeDays;
    private final Pattern pattern;
    private final boolean directoryMode;

    /**
     * This rotator deletes all log entries older than the parameter maxAgeDays found in the
     * passed folder. It determines the date of an entry using the passed pattern parameter,
     * whose groups 1, 2 and 3 are read as year, month and day. The pattern will only be
     * applied to entries accepted by {@link #isEligibleMatch(File)}.
     *
     * @param maxAgeDays number of days for files to be exceed
     * @param directoryMode true if directories rather than files are rotated
     * @param pattern the regex pattern used to match files/directories
     */
    public AbstractRotator(int maxAgeDays, boolean directoryMode, @NotNull String pattern){
        // Checked only when assertions are enabled; otherwise a negative value is stored
        // unchanged.
        assert maxAgeDays >= 0;
        this.maxAgeDays = maxAgeDays;
        this.directoryMode = directoryMode;
        // Compiled once; an invalid pattern fails construction with PatternSyntaxException.
        this.pattern = Pattern.compile(pattern);
    }

    /**
     * Deletes files/directories of the passed directory. All files/directories matching
     * the pattern passed in the constructor will be checked for their date and deleted if
     * exceeding the max age.
     *
     * @param logDirectory contains log files/directories.
     *                   The directory will be accessed to get files/directories to process.
     */
    public void rotateLogs(@NotNull File logDirectory) {
        Date today = Date.today();
        // listFiles returns null if the path is not a readable directory; then nothing is rotated.
        File[] directoryContents = logDirectory.listFiles();

        if (directoryContents != null) {
            for (File entry : directoryContents) {
                // Failures are contained per entry: they are logged and the loop continues with
                // the next entry.
                try {
                    Optional<Date> entryDate = findDate(entry);
                    entryDate.ifPresent(d -> {
                        // Uses >=, so with maxAgeDays 7 an entry exactly 7 days from today is
                        // deleted; with 0, entries dated today are deleted too.
                        if (((Days) today.absDiff(d)).getPeriodLength() >= maxAgeDays) {
                            Logger.debug(Text.safeValueOf(String.format(
                                "'%s' more than %d days old - deleting...", entry.getName(), maxAgeDays)));
                            deleteEntry(entry);
                        }
                    });
                } catch (Exception e) {
                    Logger.fatal(Text.safeValueOf(String.format(
                            "Error while processing '%s' for potential deletion", entry.getName())),
                            new LoggingSuppressedException (e, true));
                }
            }
        }
    }

    protected abstract boolean isEligibleMatch(@NotNull File entry);

    /**
     * Empty unless the entry is eligible, its whole name matches, and groups 1 to 3 form a valid
     * date.
     */
    private Optional<Date> findDate(@NotNull File entry) {
        Optional<Date> result = Optional.empty();
        if(isEligibleMatch(entry)) {
            Matcher m = pattern.matcher(entry.getName());
            if(m.matches()) {
                // A pattern with fewer than three groups makes group() throw, and a non-numeric
                // group makes parseInt throw; rotateLogs catches and logs both.
                int year = Integer.parseInt(m.group(1));
                int month = Integer.parseInt(m.group(2));
                int day = Integer.parseInt(m.group(3));
                try{
                    // An impossible date leaves the entry untouched and unlogged.
                    result = Optional.of(Date.tryValueOf(year, month, day));
                } catch (InvalidDataException ide) {
                    return Optional.empty();
                }
            }
        }
        return result;
    }

    private void deleteEntry(File logEntry) {
        Path entryPath = logEntry.toPath();
        try {
            // NOFOLLOW_LINKS makes a link to a directory take the else branch, so only the link is
            // removed, never the target's contents.
            if(Files.isDirectory(entryPath, LinkOption.NOFOLLOW_LINKS)){
                try{
                    FileSupport.deleteFile(logEntry, true);
                } catch (FileNotDeletedException fndEx){
                    //Have to distinguish between not deleted at all or not deleted in specific files
                    File[] undeletableFiles = fndEx.getNotDeletedFiles();
                    String failMsg = String.format("Could not delete directory %s", logEntry.getName());
                    // The exception may carry no file list, so the count is appended only when
                    // there is one.
                    if(undeletableFiles != null && undeletableFiles.length > 0) {
                        failMsg += String.format(" cause %s file(s) could not be deleted %s", undeletableFiles.length,
                            Arrays.toString(undeletableFiles));
                    }
                    Logger.fatal(Text.valueOf(failMsg), new LoggingSuppressedException(fndEx, true));
                    return;
                }
            } else {
                try {
                    // Throws if the file is already gone or cannot be removed; that is logged
                    // here, not passed on.
                    Files.delete(entryPath);
                } catch (IOException e) {
                    Logger.fatal(Text.safeValueOf(String.format("Error deleting file %s, cause %s", logEntry.getName(),
                            e.getMessage())), new LoggingSuppressedException(e, true));
                }
            }
        } catch (IOException ioEx) {
            //rethrown unchecked, so rotateLogs reports it for this entry
            throw sneakyThrow(ioEx);
        }
    }

    /**
     * The cast is unchecked, so the checked exception is thrown undeclared; the return type only
     * lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Wraps a cause for logging; every use in this class passes true.
     */
    private static class LoggingSuppressedException extends Exception implements LoggingSuppressible {
        private final boolean suppressed;

        public LoggingSuppressedException(Exception e, boolean suppressed) {
            super(e);
            this.suppressed = suppressed;
        }

        @Override
        public boolean isLoggingSuppressed() {
            return suppressed;
        }
    }
}
