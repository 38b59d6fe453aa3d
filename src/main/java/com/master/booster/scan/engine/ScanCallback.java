/*
 * Receives a scan's start, stop, finish, per-type sizes and a clean-animation cue.
 */
package com.master.booster.scan.engine;

import com.master.booster.scan.result.JunkType;

public interface ScanCallback {
    void onScanStart();

    void onScanStop();

    void onScanFinish();

    void onCategoryUpdate(JunkType type, long size);

    void startCleanAnimation();
}
