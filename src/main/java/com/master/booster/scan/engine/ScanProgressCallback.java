/*
 * Receives a scan's progress as a description, percentage and size.
 */
package com.master.booster.scan.engine;

public interface ScanProgressCallback {
    void onScanProgress(String desc, int percent, long size);
}
