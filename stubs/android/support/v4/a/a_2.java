// Stand-in for the support library's permission check (a_2.a): asks Context.checkPermission for this process.
package android.support.v4.a;

import android.content.Context;
import android.os.Process;

public class a_2 {
    public static int a(Context ctx, String permission) {
        return ctx.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
