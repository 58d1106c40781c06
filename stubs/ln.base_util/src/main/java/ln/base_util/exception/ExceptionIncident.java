/* Stands in for the maker's module ln.base_util: an exception reported at a point in time. */
package ln.base_util.exception;

import java.time.Instant;

public record ExceptionIncident(String source, String message, Instant time) {
}
