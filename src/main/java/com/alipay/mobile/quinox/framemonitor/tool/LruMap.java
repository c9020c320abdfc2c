package com.alipay.mobile.quinox.framemonitor.tool;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A {@link java.util.LinkedHashMap} that drops its eldest entry once it holds more than maxItemCount entries.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxItemCount;

    /**
     * Initial capacity equals the limit, so a map that stays within the limit never has to resize.
     */
    public LruMap(int maxItemCount) {
        this(maxItemCount, maxItemCount);
    }

    /**
     * @param maxItemCount max capacity
     * @param initialCapacity initial capacity
     */
    private LruMap(int maxItemCount, int initialCapacity) {
        super(initialCapacity);
        // Rejects a negative limit; the initial capacity cannot exceed the limit.
        if (maxItemCount < 0 || initialCapacity > maxItemCount) {
            throw new IllegalArgumentException("maxItemCount = "
                + maxItemCount + ", initialCapacity = " + initialCapacity);
        }
        this.maxItemCount = maxItemCount;
    }

    /**
     * Entries are kept in insertion order, since the superclass is built without access order; the
     * oldest inserted entry is dropped once size exceeds the limit. Example: a limit of 2 and
     * three puts leaves the last two keys.
     */
    @Override
    protected final boolean removeEldestEntry(Map.Entry<K,V> eldest) {
        return this.size() > maxItemCount;
    }

}
