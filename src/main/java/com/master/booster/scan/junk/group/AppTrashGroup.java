/*
 * List section holding the APP_TRASH_FILE finds, titled by the junk_app_cache string.
 */
package com.master.booster.scan.junk.group;

import com.master.booster.scan.result.JunkType;

import org.site.phase.coal.R;

public class AppTrashGroup extends JunkGroup {
    public AppTrashGroup() {
        super(R.string.junk_app_cache, JunkType.APP_TRASH_FILE);
    }
}
