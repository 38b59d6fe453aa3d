package com.master.booster.bean;

/**
 * A list category during the scan: whether it is done, and its size in bytes.
 */
public class CategoryState {
    private boolean scanned;
    private long size;

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
