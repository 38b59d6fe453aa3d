/*
 * Checks the junk cleaner screen under Robolectric. The first test builds files of known sizes on
 * external storage plus one running package, waits for the scan, and compares the expandable list
 * row by row. It then cleans and checks what was deleted or killed and what AppPrefs stored, that
 * a recent clean reopens finished, that an older one scans again, and that destroying the screen
 * leaves no animator on its circle. The second test checks the permission request and that a
 * denial closes the screen.
 */
package com.master.booster.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.master.booster.TestHost;
import com.master.booster.ad.interstitial.InterstitialManager;
import com.master.booster.data.AppPrefs;
import com.master.booster.util.SizeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.site.phase.coal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Processes.class)
public class CleanTest {
    /**
     * Granted in the first test; the second expects them back in reverse order in the request.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Clears the InterstitialManager singleton through reflection before and after each test so no
     * test sees one built by another.
     */
    @Before
    @After
    public void resetInterstitials() throws Exception {
        Field field = InterstitialManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void scanListsJunkAndCleanDeletesItThenRecentCleanShowsFinishedScreen() throws Exception {
        shadowOf(TestHost.app()).grantPermissions(STORAGE);
        // 2048 KB for com.other shows as "App memory 2.0MB" and counts as 2048 * 1024 bytes in the
        // cleaned total.
        TestHost.running(new String[]{"com.other"}, new int[]{2048});
        File root = Environment.getExternalStorageDirectory();
        // Sizes trace the formatting: 3000 B shows as 2.9KB, 5000 B as 4.9KB, 1500 B as 1.5KB, and
        // the temporary group 700 + 0 + 1500 = 2200 B as 2.1KB.
        File apk = file(root, "Download/old.apk", 3000);
        File log = file(root, "app.log", 700);
        File tmp = file(root, "work/part.tmp", 1500);
        File cache = file(root, "Android/data/com.other/cache/c.bin", 5000).getParentFile();
        // photo.jpg fits no group, so it must survive the clean.
        File keep = file(root, "Download/photo.jpg", 4000);
        // The empty folder is listed under temporary files at 0B and must be deleted too.
        File empty = new File(root, "empty");
        assertTrue(empty.mkdirs());

        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        // The list is read only once the content is visible and the clean button is enabled.
        until(() -> activity.findViewById(R.id.main_content).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.main_clean_button).isEnabled());
        assertEquals(Arrays.asList(
                "App memory 2.0MB", " App com.other 2.0MB +",
                "App cache and leftovers 4.9KB", " App com.other 4.9KB +",
                "Temporary files 2.1KB", " app.log 700B +", " empty 0B +", " part.tmp 1.5KB +",
                "APK files 2.9KB", " old.apk 2.9KB +"), rows(activity));

        long before = System.currentTimeMillis();
        activity.findViewById(R.id.main_clean_button).performClick();
        // The test takes a non-zero last clean time as the end of the clean.
        until(() -> AppPrefs.getInstance().getLastCleanTime() != 0);
        for (File f : new File[]{apk, log, tmp, cache, empty}) {
            assertFalse(f.getPath(), f.exists());
        }
        // Deleting a file or the cache folder must leave its parent folders in place.
        assertTrue(keep.exists() && tmp.getParentFile().exists() && cache.getParentFile().exists());
        assertEquals(Collections.singletonList("com.other"), TestHost.Processes.killed);
        // Memory in bytes plus every deleted file: 2097152 + 5000 + 700 + 1500 + 3000 = 2107352
        // bytes, formatted the way the screen shows it.
        String cleaned = SizeFormatter.formatSize(2048 * 1024 + 5000 + 700 + 1500 + 3000);
        assertEquals(cleaned, AppPrefs.getInstance().getCleanedSize());
        assertTrue(AppPrefs.getInstance().getLastCleanTime() >= before);
        assertFinished(activity, cleaned);

        CleanActivity again = Robolectric.buildActivity(CleanActivity.class).setup().get();
        assertFinished(again, cleaned);
        // A recent clean reopens on the finished screen with the main content gone and no adapter
        // set.
        assertEquals(View.GONE, again.findViewById(R.id.main_content).getVisibility());
        assertNull(((ExpandableListView) again.findViewById(R.id.expandablaListView)).getExpandableListAdapter());

        // 1001 empty files, 0.tmp to 1000.tmp, check that a large group is listed in full.
        for (int i = 0; i <= 1000; i++) {
            assertTrue(new File(root, i + ".tmp").createNewFile());
        }
        // Moving the last clean 300000 ms (five minutes) back makes the screen scan again instead
        // of showing the finished layout.
        AppPrefs.getInstance().setLastCleanTime(AppPrefs.getInstance().getLastCleanTime() - 300000);
        CleanActivity later = Robolectric.buildActivity(CleanActivity.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.clean_finished_layout).getVisibility());
        until(() -> later.findViewById(R.id.main_clean_button).isEnabled());
        assertEquals(1001, rows(later).stream().filter(row -> row.endsWith(".tmp 0B +")).count());

        // After create, start and resume and then pause, stop and destroy, no ObjectAnimator aimed
        // at circle_view may remain among the framework AnimationHandler callbacks, which are read
        // through reflection.
        ActivityController<CleanActivity> left = Robolectric.buildActivity(CleanActivity.class).create().start().resume();
        View circle = left.get().findViewById(R.id.circle_view);
        left.pause().stop().destroy();
        Object animations = ReflectionHelpers.callStaticMethod(Class.forName("android.animation.AnimationHandler"), "getInstance");
        for (Object a : (List<?>) ReflectionHelpers.getField(animations, "mAnimationCallbacks")) {
            assertFalse(a instanceof ObjectAnimator && ((ObjectAnimator) a).getTarget() == circle);
        }
    }

    @Test
    public void withoutStoragePermissionAsksAndClosesWhenDenied() {
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Code 100 is passed back to onRequestPermissionsResult below; write is asked before read.
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(STORAGE[1], STORAGE[0]), Arrays.asList(request.requestedPermissions));
        // Without the permissions no adapter is set.
        assertNull(((ExpandableListView) activity.findViewById(R.id.expandablaListView)).getExpandableListAdapter());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Two denials must finish the screen and show the permission toast.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, denied);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_permission), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for the result layout, then checks that the finished layout is visible and that its
     * text is the cleaned total.
     */
    private static void assertFinished(CleanActivity activity, String cleaned) throws Exception {
        until(() -> activity.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_finished_layout).getVisibility());
        assertEquals(cleaned, ((TextView) activity.findViewById(R.id.clean_data)).getText().toString());
    }

    /**
     * The list as shown: each group row, then its item rows (name, size, "+" when checked), items
     * sorted by name.
     */
    private static List<String> rows(CleanActivity activity) {
        ExpandableListView list = activity.findViewById(R.id.expandablaListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Group views are built as expanded, with no view to recycle.
            View group = adapter.getGroupView(g, true, null, list);
            rows.add(text(group, R.id.group_name) + " " + text(group, R.id.group_size));
            List<String> items = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View item = adapter.getChildView(g, c, false, null, list);
                items.add(" " + text(item, R.id.item_name) + " " + text(item, R.id.item_size)
                        + (((CheckBox) item.findViewById(R.id.item_checkbox)).isChecked() ? " +" : " -"));
            }
            // Items are sorted only within their group, so group order is still the adapter's.
            Collections.sort(items);
            rows.addAll(items);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Writes size zero bytes; the result of mkdirs is ignored because the folder may already
     * exist.
     */
    private static File file(File root, String path, int size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Advances the main looper's clock in steps while background threads work, until the condition holds.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Fails after 600 rounds of 100 ms looper time, about 60 s; the 5 ms real sleep lets
        // background threads post their results.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("condition not reached", i < 600);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}
