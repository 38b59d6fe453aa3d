/*
 * Base for a list section with a fixed title resource and a set of accepted JunkTypes; update
 * replaces its items with the finds of those types.
 */
package com.master.booster.scan.junk.group;

import com.master.booster.scan.result.JunkType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list section: the finds of its types.
 */
public abstract class JunkGroup {
    private final int nameRes;
    private final List<JunkType> types;
    private List<JunkItem> items = new ArrayList<>();

    protected JunkGroup(int nameRes, JunkType... types) {
        this.nameRes = nameRes;
        this.types = Arrays.asList(types);
    }

    /**
     * Builds a new list rather than editing the old one, so a list returned earlier by getItems
     * stays unchanged and result order is kept; for example, TempFileGroup keeps LOG_FILE finds
     * and drops APK_FILE ones.
     */
    public void update(List<JunkItem> results) {
        List<JunkItem> list = new ArrayList<>();
        for (JunkItem item : results) {
            if (types.contains(item.getType())) {
                list.add(item);
            }
        }
        items = list;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public List<JunkItem> getItems() {
        return items;
    }

    public int getNameRes() {
        return nameRes;
    }
}
