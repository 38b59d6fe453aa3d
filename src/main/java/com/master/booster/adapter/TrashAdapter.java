/*
 * Adapts junk groups and their items to an expandable list with a check box on each item. While
 * scanFinished is false, a group row's size comes from the category states; once it is true, the
 * size is the sum of the group's item sizes. That flag is fixed at construction, so switching
 * between the two needs a new adapter. Checking an item updates the item, the shared checkedItems
 * table and the clean button through OnSelectionChangedListener. getSelectedItems and
 * getSelectedSize read the items' own flags.
 */
package com.master.booster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.master.booster.bean.CategoryState;
import com.master.booster.scan.junk.group.JunkGroup;
import com.master.booster.scan.junk.group.JunkItem;
import com.master.booster.util.SizeFormatter;

import org.site.phase.coal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The junk list: groups with their items. While scanning a group row shows its category's state;
 * once finished, the size of its items (groups may then be fewer than categories).
 */
public class TrashAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<JunkGroup> groups;
    private final ArrayList<CategoryState> categories;
    private final boolean scanFinished;
    /**
     * Indexed as [group][child], so it needs an entry for every row position. It is written
     * alongside the items' flags but is not read in this class.
     */
    private final boolean[][] checkedItems;
    private OnSelectionChangedListener listener;

    public interface OnSelectionChangedListener {
        void updateCleanButton();
    }

    public TrashAdapter(Context context, List<JunkGroup> groups, ArrayList<CategoryState> categories, HashMap<Integer, Boolean> expandedStates,
                        boolean scanFinished, ArrayList<Long> groupSizes, boolean[][] checkedItems) {
        this.context = context;
        this.groups = groups;
        this.categories = categories;
        this.scanFinished = scanFinished;
        this.checkedItems = checkedItems;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public long getSelectedSize() {
        long size = 0;
        for (JunkItem item : getSelectedItems()) {
            size += item.getSize();
        }
        return size;
    }

    /**
     * Walks all groups and their items in order and builds a new list on each call, which is empty
     * when nothing is checked.
     */
    public List<JunkItem> getSelectedItems() {
        List<JunkItem> selected = new ArrayList<>();
        for (JunkGroup group : groups) {
            for (JunkItem item : group.getItems()) {
                if (item.isChecked()) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public JunkGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public JunkItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are only positions, so they are not stable across changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trash_group_item, parent, false);
        }
        JunkGroup group = getGroup(groupPosition);
        String size;
        // After the scan the size is summed from the group's items, so it matches the rows shown
        // even when there are fewer groups than categories.
        if (scanFinished) {
            long total = 0;
            for (JunkItem item : group.getItems()) {
                total += item.getSize();
            }
            size = SizeFormatter.formatSize(total);
        } else {
            // While scanning, categories is read by group position, so it must have at least as
            // many entries as there are groups, in the same order.
            CategoryState state = categories.get(groupPosition);
            // A category still being scanned shows the scanning text instead of a size.
            size = state.isScanned() ? SizeFormatter.formatSize(state.getSize()) : context.getString(R.string.scanning_state);
        }
        ((TextView) convertView.findViewById(R.id.group_name)).setText(group.getNameRes());
        ((TextView) convertView.findViewById(R.id.group_size)).setText(size);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trash_child_item, parent, false);
        }
        final JunkItem item = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.item_size)).setText(SizeFormatter.formatSize(item.getSize()));
        CheckBox checkBox = convertView.findViewById(R.id.item_checkbox);
        // The listener goes on before setChecked, so the change is written to the item now bound
        // to this row and not to the row's previous item.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                // The listener captures the positions, so they must still point to this item when
                // the box is toggled.
                checkedItems[groupPosition][childPosition] = isChecked;
                if (listener != null) {
                    listener.updateCleanButton();
                }
            }
        });
        checkBox.setChecked(item.isChecked());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
