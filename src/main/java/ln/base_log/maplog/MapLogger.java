/*
 * A sorted in-memory map that is written to a JSON file in the background. Callers change entries
 * through log and clear, which mark the map dirty. A writer thread wakes every 500 ms, copies the
 * map if it is dirty, and writes the copy to the file. When the map grows past maxEntries, the
 * least recently modified entry is dropped. shutDown blocks until the writer has flushed pending
 * changes and exited. Two locks are used: the entries monitor guards the map contents, and the
 * ReentrantLock guards the dirty and shutdown flags, value updates and file writes.
 */
package ln.base_log.maplog;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import java.util.stream.Stream;

import ln.base_log.maplog._internal.ObjectMapperFactory;

public class MapLogger<K extends MapLogKey, V extends MapLogValue> implements MapLog<K, V> {
    /**
     * Counted down once, when the writer thread leaves its loop; shutDown waits on it.
     */
    private CountDownLatch initLatch;
    private static final long pollIntervalMillis = 500;
    /**
     * Held around each value update, around flag changes, and by the writer thread from its check
     * of dirty through the file write.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Set after every change and cleared by the writer when it takes a snapshot, so each burst of
     * changes leads to at most one write per poll.
     */
    private boolean dirty = false;
    private boolean shuttingDown = false;
    private final ObjectMapper mapper;
    private final SortedMap<K, V> entries;

    private final int maxEntries;
    private final Supplier<V> valueFactory;
    private final Path filePath;

    /**
     * The writer thread is already running when these entries are added, but dirty stays false, so
     * reloaded data is not written back until the first change.
     */
    MapLogger(final Map<K, V> preExistingEntries, final int maxEntries, final Supplier<V> valueFactory, final Path filePath) {
        this(maxEntries, valueFactory, filePath);
        synchronized (entries) {
            entries.putAll(preExistingEntries);
        }
    }

    MapLogger(final int maxEntries, final Supplier<V> valueFactory, final Path filePath) {
        mapper = ObjectMapperFactory.createDefaultObjectMapper();
        entries = new TreeMap<>();
        this.filePath = filePath;
        this.maxEntries = maxEntries;
        this.valueFactory = valueFactory;
        initLatch = new CountDownLatch(1);
        // Must come last, because the thread's loop reads entries, mapper and filePath.
        startWriterThread();
    }

    @Override
    public void log(final K key, final BiFunction<K, V, V> newMapLogValueForKey) {
        synchronized (entries) {
            // For a missing key, the updater receives a fresh value from valueFactory; what it
            // returns replaces the stored value.
            final V value = entries.compute(
                key,
                (key1, oldValue) -> {
                    try {
                        lock.lock();
                        return newMapLogValueForKey.apply(key1, Optional.ofNullable(oldValue).orElseGet(valueFactory));
                    } finally {
                        lock.unlock();
                    }
                });
            // Stamps the entry as just modified, so the entry being updated is the newest and is
            // not evicted by the following call.
            value.modified();
            // Runs inside the monitor, so the size check and the removal see the same map as the
            // insert.
            evictOldest();
        }
        // Called outside the entries monitor; the writer picks up the change on its next poll.
        markDirty();
    }

    @Override
    public Stream<V> getValueStream() {
        final Stream<V> ans;
        synchronized (entries) {
            // The stream runs over a copy of the map, so iterating it is not affected by later
            // inserts or evictions; the value objects themselves are shared with the log.
            ans = new TreeMap<>(entries).values().stream();
        }
        return ans;
    }

    @Override
    public V get(final K key) {
        final V ans;
        synchronized (entries) {
            ans = entries.get(key);
        }
        return ans;
    }

    @Override
    public Stream<K> getKeyStream() {
        final Stream<K> ans;
        synchronized (entries) {
            ans = new TreeMap<>(entries).keySet().stream();
        }
        return ans;
    }

    @Override
    public void shutDown() {
        try {
            lock.lock();
            // A second call returns at once without waiting for the writer.
            if(shuttingDown) return;
            shuttingDown = true;
        } finally {
            lock.unlock();
        }
        try {
            // Blocks until the writer has done its last write and left its loop; an interrupt ends
            // the wait early.
            initLatch.await();
        } catch (InterruptedException _ignore) {}
    }

    @Override
    public int getEntryCount() {
        final int ans;
        synchronized (entries) {
            ans = entries.size();
        }
        return ans;
    }

    @Override
    public void clear() {
        synchronized (entries) {
            entries.clear();
        }
        markDirty();
    }

    private void evictOldest() {
        // At most one entry is removed per call, which is enough because each log call adds at
        // most one. Example: maxEntries 2 with timestamps 100, 50 and 200 removes the entry
        // stamped 50; with equal timestamps, the first in key order is removed.
        if(entries.size() > maxEntries) {
            MapLogKey oldestKey = null;
            long lastDateScanned = Long.MAX_VALUE;
            for(final Map.Entry<K, V> entry : entries.entrySet()) {
                final long currentLastModifiedScanned = entry.getValue().getLastModifiedEpoch();
                if(currentLastModifiedScanned < lastDateScanned) {
                    oldestKey = entry.getKey();
                    lastDateScanned = currentLastModifiedScanned;
                }
            }
            //noinspection SuspiciousMethodCalls
            entries.remove(oldestKey);
        }
    }

    private void markDirty() {
        lock.lock();
        dirty = true;
        lock.unlock();
    }

    /**
     * Flags are reset under the lock before the thread starts, so the first poll sees a clean
     * state.
     */
    private void startWriterThread() {
        lock.lock();
        shuttingDown = false;
        dirty = false;
        lock.unlock();
        final Thread thread = new Thread(() -> {
            for(;;) {
                try {
                    Thread.sleep(pollIntervalMillis);
                    TreeMap<K, V> myEntries = null;
                    // Taking the monitor and then the lock means the snapshot and the clearing of
                    // dirty happen together, with no log or clear between them.
                    synchronized (entries) {
                        lock.lock();
                        if (dirty) {
                            myEntries = new TreeMap<>(entries);
                            dirty = false;
                        }
                    }
                    if (myEntries != null) {
                        // The file is written while the lock is still held, so value updates and
                        // markDirty wait until the write has finished.
                        mapper.writeValue(filePath.toFile(), myEntries);
                    }
                    // The loop exits only after a poll that is shutting down, has nothing to write
                    // and finds no new changes. A shutdown with pending changes therefore takes
                    // one poll to write them and a second poll to exit.
                    if(shuttingDown && myEntries == null && !dirty) {
                        break;
                    }
                } catch (InterruptedException _ignore) {
                } catch (IOException e) {
                    e.printStackTrace(System.err);
                } finally {
                    lock.unlock();
                }
            }
            // Releases any thread blocked in shutDown.
            initLatch.countDown();
        });
        thread.setName("MapLog-IO-Thread");
        thread.start();
    }
}
