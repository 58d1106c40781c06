/*
 * The contract shared by the persisting logger and the no-op log: keyed updates, snapshot streams,
 * lookup, count, clear and shutdown.
 */
package ln.base_log.maplog;

import java.util.function.BiFunction;
import java.util.stream.Stream;

public interface MapLog<K extends MapLogKey, V extends MapLogValue> {
    /**
     * The updater receives the key and the current value (or a new default one) and returns the
     * value to store.
     */
    void log(K key, BiFunction<K, V, V> valueUpdater);

    Stream<V> getValueStream();

    V get(K key);

    Stream<K> getKeyStream();

    void shutDown();

    int getEntryCount();

    void clear();
}
