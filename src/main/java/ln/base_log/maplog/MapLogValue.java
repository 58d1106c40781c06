/*
 * Map log values carry a last-modified time that the logger refreshes on every update and uses to
 * pick eviction victims.
 */
package ln.base_log.maplog;

public interface MapLogValue {
    long modified();
    long getLastModifiedEpoch();
}
