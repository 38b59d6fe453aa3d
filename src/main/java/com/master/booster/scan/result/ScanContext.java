package com.master.booster.scan.result;

import com.master.booster.scan.junk.group.JunkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The finds of one scan and whether it is still working. clear() ends the work only: later finds
 * are refused, the ones found stay readable.
 */
public class ScanContext {
    private final List<JunkItem> results = new ArrayList<>();
    private long totalSize;
    private boolean running = true;

    public synchronized void add(JunkItem item) {
        if (running) {
            results.add(item);
            totalSize += item.getSize();
        }
    }

    public synchronized long getTotalSize() {
        return totalSize;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void clear() {
        running = false;
    }

    public synchronized List<JunkItem> getResults() {
        return new ArrayList<>(results);
    }
}
