/*
 * List section gathering thumbnails, temp files, logs and empty folders under the junk_temp_files
 * title.
 */
package com.master.booster.scan.junk.group;

import com.master.booster.scan.result.JunkType;

import org.site.phase.coal.R;

public class TempFileGroup extends JunkGroup {
    public TempFileGroup() {
        super(R.string.junk_temp_files, JunkType.THUMBNAIL, JunkType.TEMP_FILE, JunkType.LOG_FILE, JunkType.EMPTY_FOLDER);
    }
}
