// Stand-in for the permission library's request builder (b_2) and its result hook: the request goes to Activity.requestPermissions.
package a.a.a.a;

import android.app.Activity;
import android.util.Log;

import com.master.booster.config.DebugConfig;

import java.util.Arrays;

public class b_2 {
    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    public b_2 a(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public b_2 a(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void a() {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void a(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (DebugConfig.DEBUG) Log.d("b_2", "request " + requestCode + " " + Arrays.toString(permissions) + " -> " + Arrays.toString(grantResults));
    }
}
