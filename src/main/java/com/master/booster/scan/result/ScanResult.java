/*
 * Tallies a scan's finds per JunkType: from reads the context's results once, counting each find
 * and adding its size into arrays indexed by the type's ordinal.
 */
package com.master.booster.scan.result;

import com.master.booster.scan.junk.group.JunkItem;

/**
 * Count and size of the finds, per type.
 */
public class ScanResult {
    private final int[] counts = new int[JunkType.values().length];
    private final long[] sizes = new long[JunkType.values().length];

    public static ScanResult from(ScanContext context) {
        ScanResult result = new ScanResult();
        // getResults returns a copy, so finds added meanwhile don't disturb this loop.
        for (JunkItem item : context.getResults()) {
            result.counts[item.getType().ordinal()]++;
            result.sizes[item.getType().ordinal()] += item.getSize();
        }
        return result;
    }

    public int getCount(JunkType type) {
        return counts[type.ordinal()];
    }

    public long getSize(JunkType type) {
        return sizes[type.ordinal()];
    }
}
