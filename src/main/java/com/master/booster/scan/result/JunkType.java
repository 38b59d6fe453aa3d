/*
 * The kinds of find; ScanResult indexes its arrays by their ordinals.
 */
package com.master.booster.scan.result;

public enum JunkType {
    APP_MEM, APP_TRASH_FILE, THUMBNAIL, TEMP_FILE, LOG_FILE, EMPTY_FOLDER, APK_FILE
}
