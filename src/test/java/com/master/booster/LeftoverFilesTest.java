/*
 * Tests what the app does when a package is removed while folders it owned remain on external
 * storage. Each test writes files under Android/data or Android/obb and delivers a package-removed
 * broadcast by hand. It then checks the dialog intent the app starts and drives that dialog. The
 * second test goes on through the home and junk-clean screens until the leftovers are deleted. The
 * sizes in the expected messages follow from the bytes written here.
 */
package com.master.booster;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.booster.data.AppPrefs;
import com.master.booster.ui.CleanActivity;
import com.master.booster.ui.MainActivity;
import com.master.booster.ui.TrashAppChangeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.site.phase.coal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeftoverFilesTest {

    /**
     * Delivers the broadcast and returns the next activity started on the application, or null if
     * none was started.
     */
    private static Intent removed(String pkg, boolean replacing) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
        // EXTRA_REPLACING true marks an update rather than an uninstall.
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        // Robolectric registers manifest receivers with their actions only (no data scheme), so
        // sendBroadcast would not match; the intent goes to the receivers registered for its action.
        for (ShadowApplication.Wrapper w : shadowOf(TestHost.app()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(intent.getAction())) {
                w.getBroadcastReceiver().onReceive(TestHost.app(), intent);
            }
        }
        return shadowOf(TestHost.app()).getNextStartedActivity();
    }

    private static void write(File file, int bytes) throws Exception {
        // Parent folders are created first, and the file holds the given count of zero bytes, so
        // its length is exactly that count.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void removedAppWithLeftoversStartsDialogOthersNothing() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.gone");
        write(new File(folder, "a.bin"), 2048);
        write(new File(folder, "cache/b.bin"), 1024);
        // A removal that is part of a replacement is expected to start nothing, even though
        // leftovers exist.
        assertNull(removed("com.gone", true));
        // A package that left no folder behind also starts nothing.
        assertNull(removed("com.clean", false));

        Intent dialog = removed("com.gone", false);
        assertEquals(TrashAppChangeDialog.class.getName(), dialog.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the receiver's application.
        assertTrue((dialog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The default is true, so the check also fails when the extra is missing.
        assertFalse(dialog.getBooleanExtra("extra_from_install", true));
        // Only the package's top folder is listed, not its files or its cache subfolder.
        assertEquals(Collections.singletonList(folder.getPath()), dialog.getStringArrayListExtra("extra_file_paths"));

        TrashAppChangeDialog screen = Robolectric.buildActivity(TrashAppChangeDialog.class, dialog).setup().get();
        String msg = ((TextView) screen.findViewById(R.id.trash_clean_apk_msg)).getText().toString();
        // 2048 + 1024 = 3072 bytes, and 3072 / 1024 gives the expected 3.0KB.
        assertTrue(msg, msg.contains("com.gone") && msg.contains("3.0KB"));
        // The package is no longer installed, yet an icon drawable is still expected.
        assertNotNull(((ImageView) screen.findViewById(R.id.trash_clean_apk_icon)).getDrawable());
        assertFalse(screen.isFinishing());
        // Cancel is expected only to finish the dialog and to start no other screen.
        screen.findViewById(R.id.trash_clean_dialog_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void removedAppLeftoversAreGoneAfterCleanThroughJunkClean() throws Exception {
        // Granted before the clean flow, which is expected to delete files on external storage.
        shadowOf(TestHost.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An installed package whose data folder must survive the clean.
        TestHost.install("com.kept", "Kept", false);
        File root = Environment.getExternalStorageDirectory();
        File data = new File(root, "Android/data/com.old.racer");
        File obb = new File(root, "Android/obb/com.old.racer");
        File kept = new File(root, "Android/data/com.kept/files/k.bin");
        write(new File(data, "files/save.bin"), 12288);
        write(new File(obb, "main.obb"), 50000);
        write(kept, 4000);

        Intent dialog = removed("com.old.racer", false);
        // Both the data and the obb folder are listed, data first.
        assertEquals(Arrays.asList(data.getPath(), obb.getPath()), dialog.getStringArrayListExtra("extra_file_paths"));
        TrashAppChangeDialog screen = Robolectric.buildActivity(TrashAppChangeDialog.class, dialog).setup().get();
        String msg = ((TextView) screen.findViewById(R.id.trash_clean_apk_msg)).getText().toString();
        // 12288 + 50000 = 62288 bytes, and 62288 / 1024 ≈ 60.83, which is shown as 60.8KB.
        assertTrue(msg, msg.contains("60.8KB"));
        screen.findViewById(R.id.trash_clean_dialog_clean).performClick();
        assertTrue(screen.isFinishing());

        // Clean in the dialog is expected to open the home screen, and its clean button leads to
        // the junk clean screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.home_clean).performClick();
        CleanActivity clean = Robolectric.buildActivity(CleanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Pumps the main looper so background work can post its results, until the clean button
        // becomes enabled.
        TestHost.waitFor(() -> clean.findViewById(R.id.main_clean_button).isEnabled());
        clean.findViewById(R.id.main_clean_button).performClick();
        // A nonzero last clean time is taken as the sign that the clean has finished.
        TestHost.waitFor(() -> AppPrefs.getInstance().getLastCleanTime() != 0);
        assertFalse(data.exists());
        assertFalse(obb.exists());
        // Files of an installed package are not leftovers and must remain.
        assertTrue(kept.exists());
    }
}
