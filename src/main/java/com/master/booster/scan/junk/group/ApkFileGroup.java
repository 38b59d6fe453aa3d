/*
 * List section holding the APK_FILE finds, titled by the junk_apk_files string.
 */
package com.master.booster.scan.junk.group;

import com.master.booster.scan.result.JunkType;

import org.site.phase.coal.R;

public class ApkFileGroup extends JunkGroup {
    public ApkFileGroup() {
        super(R.string.junk_apk_files, JunkType.APK_FILE);
    }
}
