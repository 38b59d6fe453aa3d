/*
 * Holds one find's type, path, display name and size, all fixed at construction; only the checked
 * flag can change afterwards, through setChecked, so filtering by type always sees the same value.
 */
package com.master.booster.scan.junk.group;

import com.master.booster.scan.result.JunkType;

/**
 * One find: a file or folder path, or for APP_MEM a package name. Checked when found.
 */
public class JunkItem {
    private final JunkType type;
    private final String path;
    private final String name;
    private final long size;
    private boolean checked = true;

    public JunkItem(JunkType type, String path, String name, long size) {
        this.type = type;
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public JunkType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * This value is summed into ScanContext's total and into ScanResult's per-type sizes.
     */
    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
