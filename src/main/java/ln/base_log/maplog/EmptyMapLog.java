package ln.base_log.maplog;

import java.util.function.BiFunction;
import java.util.stream.Stream;

public class EmptyMapLog<K extends MapLogKey, V extends MapLogValue> implements MapLog<K, V> {
    @Override
    public void log(final K key, final BiFunction<K, V, V> newMapLogValueForKey) {
    }

    @Override
    public Stream<V> getValueStream() {
        return Stream.empty();
    }

    @Override
    public V get(final K key) {
        return null;
    }

    @Override
    public Stream<K> getKeyStream() {
        return Stream.empty();
    }


    @Override
    public void shutDown() {
    }

    @Override
    public int getEntryCount() {
        return 0;
    }

    @Override
    public void clear() {}
}
