/*
 * List section holding the APP_MEM finds, titled by the junk_app_memory string.
 */
package com.master.booster.scan.junk.group;

import com.master.booster.scan.result.JunkType;

import org.site.phase.coal.R;

public class AppMemGroup extends JunkGroup {
    public AppMemGroup() {
        super(R.string.junk_app_memory, JunkType.APP_MEM);
    }
}
