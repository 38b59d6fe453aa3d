/*
 * Binds the rows of the running-app list: icon, name, memory, and a check box tied to a selection
 * set shared with the caller. Checking a row adds its package to that set and unchecking removes
 * it, and each change reports the new set size through AppSelectionListener. Rows are recycled
 * through a ViewHolder stored as the view's tag.
 */
package com.master.booster.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.booster.bean.AppInfo;
import com.master.booster.util.SizeFormatter;

import org.site.phase.coal.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The running-app list: a checked row's package is in the selected set, an unchecked row shows the
 * protect mark.
 */
public class AppAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AppInfo> apps = new ArrayList<>();
    /**
     * Rows read and write this set by package name, so two rows with the same package share one
     * check state.
     */
    private Set<String> selectedPackages = new HashSet<>();
    private AppSelectionListener selectionListener;

    public interface AppSelectionListener {
        void onSelectedCountChanged(int count);
    }

    public AppAdapter(Context context, PackageManager packageManager) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Kept by reference, so a caller clearing its list empties the adapter.
     */
    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    /**
     * Kept by reference: check changes add or remove packages in this set.
     */
    public void setSelectedPackages(Set<String> selectedPackages) {
        this.selectedPackages = selectedPackages;
    }

    public AppSelectionListener getSelectionListener() {
        return selectionListener;
    }

    public void setSelectionListener(AppSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is only valid until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row looks up its views once and stores them in the tag, and a recycled row reuses
        // that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tasklist_item, parent, false);
            holder = new ViewHolder();
            holder.protectIcon = convertView.findViewById(R.id.list_protect);
            holder.icon = convertView.findViewById(R.id.iv_app_icon);
            holder.nameView = convertView.findViewById(R.id.tv_app_name);
            holder.memoryView = convertView.findViewById(R.id.tv_memory);
            holder.checkBox = convertView.findViewById(R.id.cb_app_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppInfo app = apps.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.nameView.setText(app.appName);
        // -1 marks unknown memory, and the size line is hidden instead of showing a value.
        if (app.memory == -1) {
            holder.memoryView.setVisibility(View.GONE);
        } else {
            holder.memoryView.setVisibility(View.VISIBLE);
            // memory is in KB, so it is scaled to bytes: 1536 KB becomes 1572864 bytes for the
            // formatter.
            holder.memoryView.setText(SizeFormatter.formatSize(app.memory * 1024));
        }
        // A recycled row still carries the previous app's listener, so the new one goes on first.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedPackages.add(app.packageName);
                } else {
                    selectedPackages.remove(app.packageName);
                }
                holder.protectIcon.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                if (selectionListener != null) {
                    selectionListener.onSelectedCountChanged(selectedPackages.size());
                }
            }
        });
        boolean checked = selectedPackages.contains(app.packageName);
        // setChecked only calls the listener when the state changes. The listener then adds or
        // removes the same package again, which leaves the set as it was but still reports the
        // count.
        holder.checkBox.setChecked(checked);
        // Set here as well, because when the state did not change, the listener and its icon
        // update did not run.
        holder.protectIcon.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        ImageView protectIcon;
        ImageView icon;
        TextView nameView;
        TextView memoryView;
        CheckBox checkBox;
    }
}
