/*
 * Creates the Jackson mapper shared by reading and writing map logs; it ignores JSON properties
 * the target classes do not have instead of failing on them.
 */
package ln.base_log.maplog._internal;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class ObjectMapperFactory {
    public static ObjectMapper createDefaultObjectMapper() {
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
