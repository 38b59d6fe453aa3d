/*
 * Holds one scan progress report, made of a description, a size and a percentage, with setters for
 * reuse and a toString for logging.
 */
package com.master.booster.bean;

public class ScanProgress {
    private String desc;
    private long size;
    private int percent;

    /**
     * Leaves desc null and size and percent at zero until the setters fill them.
     */
    public ScanProgress() {
    }

    public ScanProgress(String desc, long size, int percent) {
        this.desc = desc;
        this.size = size;
        this.percent = percent;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    @Override
    public String toString() {
        return "ScanProgress{desc=" + desc + ", size=" + size + ", percent=" + percent + "}";
    }
}
