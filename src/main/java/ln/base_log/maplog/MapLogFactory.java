/*
 * Builds map logs for login failures, either reloading a previously written JSON file into a
 * persisting logger or starting empty on the same path. Unparsable JSON is reported and replaced
 * by an empty logger, while other I/O errors propagate to the caller. Also hands out a no-op log
 * for callers that want logging disabled.
 */
package ln.base_log.maplog;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.TreeMap;

import ln.base_log.Logger;
import ln.base_log.maplog._internal.ObjectMapperFactory;
import ln.base_log.maplog.login.LoginFailureKey;
import ln.base_log.maplog.login.LoginFailureLogValue;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
public class MapLogFactory {
    /**
     * The type token keeps the generic key and value types at runtime, so Jackson builds a TreeMap
     * of LoginFailureKey to LoginFailureLogValue rather than a map of plain strings and maps.
     */
    private static TypeReference<TreeMap<LoginFailureKey, LoginFailureLogValue>> treeMapType = new TypeReference<TreeMap<LoginFailureKey, LoginFailureLogValue>>() {};

    public static MapLog<LoginFailureKey, LoginFailureLogValue> createLoginFailureLogger(
            final @NotNull File file, final int maxEntries) throws IOException {
        return createLoginFailureLogger(file.toPath(), maxEntries);
    }

    public static MapLog<LoginFailureKey, LoginFailureLogValue> createLoginFailureLogger(
            final @NotNull Path path, final int maxEntries) throws IOException {
        // Only a path that is not known to be absent and has a non-zero size is parsed; a missing
        // or zero-byte file goes straight to an empty logger.
        if(!Files.notExists(path, LinkOption.NOFOLLOW_LINKS) && Files.size(path) != 0) {
            // This check runs only on the reload branch, before any parsing.
            if(maxEntries <= 0) {
                throw new IllegalArgumentException("max entries should be > 0, was " + maxEntries);
            }
            final TreeMap<LoginFailureKey, LoginFailureLogValue> map;
            try {
                // Keys are rebuilt from their persisted "hour:host" strings and values from their
                // bean properties; unknown properties are skipped by the shared mapper settings.
                map = ObjectMapperFactory.createDefaultObjectMapper().readValue(path.toFile(), treeMapType);
            } catch(JsonParseException | JsonMappingException jpe) {
                Logger.sout().println("Could not parse file " + path.getFileName().toString() + " for failed loginsjson");
                Logger.sout().printStackTrace(jpe);
                // The new logger writes to the same path, so once anything is logged or cleared
                // the unparsable contents are overwritten.
                return createFreshLogger(path, maxEntries);
            }
            return new MapLogger<>(map, maxEntries, LoginFailureLogValue::new, path);
        } else {
            return createFreshLogger(path, maxEntries);
        }
    }

    /**
     * Generic, so one call site can obtain a no-op log for any key and value types.
     */
    public static <K extends MapLogKey, V extends MapLogValue> MapLog<K, V> guardLogger() {
        return new EmptyMapLog<>();
    }

    private static MapLog<LoginFailureKey, LoginFailureLogValue> createFreshLogger(
            final Path path, final int maxEntries) {
        return new MapLogger<>(maxEntries, LoginFailureLogValue::new, path);
    }
}
