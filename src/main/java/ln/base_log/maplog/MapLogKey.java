/*
 * Map log keys must be comparable, and Jackson serializes each one as the single string returned
 * by toPersistent.
 */
package ln.base_log.maplog;

import com.fasterxml.jackson.annotation.JsonValue;

@SuppressWarnings({"ConstantConditions", "DefaultAnnotationParam"})
public interface MapLogKey<V> extends Comparable<V> {
    @JsonValue
    String toPersistent();
}
