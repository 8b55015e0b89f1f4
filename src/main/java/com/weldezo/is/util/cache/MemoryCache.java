package com.weldezo.is.util.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A bounded in-memory cache. An entry has one holder at a time: {@link #lookup} waits while another
 * caller holds the entry of the same key, until that caller releases it. Beyond maxEntries the
 * least recently used entries nobody holds or waits for are dropped; an entry released without a
 * payload is dropped at once.
 */
public class MemoryCache {
    private final long maxEntries;
    /** In access order, so the eldest entry is the least recently used one. Guarded by this. */
    private final LinkedHashMap<Object, Entry> entries = new LinkedHashMap<Object, Entry>(16, 0.75f, true);

    public MemoryCache(long maxEntries) {
        this.maxEntries = maxEntries;
    }

    /**
     * @return the access to the key's entry, created empty if missing; release it when done
     * @throws CacheException when interrupted while waiting for another holder to release the entry
     */
    @NotNull
    public synchronized CacheAccess lookup(@NotNull Object key) throws CacheException {
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        }
        entry.users++;
        evict();
        try {
            while (entry.held) {
                wait();
            }
        } catch (InterruptedException e) {
            release(entry);
            Thread.currentThread().interrupt();
            throw new CacheException("interrupted while waiting for cache entry " + key, e);
        }
        entry.held = true;
        return entry;
    }

    private synchronized void release(Entry entry) {
        entry.users--;
        // An entry nobody uses is still in the map, since only unused entries are ever dropped.
        if (entry.users == 0 && entry.payload == null) {
            entries.remove(entry.key);
        }
        notifyAll();
    }

    private void evict() {
        Iterator<Entry> it = entries.values().iterator();
        while (entries.size() > maxEntries && it.hasNext()) {
            if (it.next().users == 0) {
                it.remove();
            }
        }
    }

    private class Entry implements CacheAccess {
        private final Object key;
        /** Holders plus waiters; an entry in use is never dropped. Guarded by the cache. */
        private int users;
        /** Guarded by the cache. */
        private boolean held;
        private volatile Object payload;

        private Entry(Object key) {
            this.key = key;
        }

        @Nullable
        public Object getPayload() {
            return payload;
        }

        public void setPayload(@Nullable Object payload) {
            this.payload = payload;
        }

        public void release() {
            synchronized (MemoryCache.this) {
                held = false;
                MemoryCache.this.release(this);
            }
        }
    }
}
