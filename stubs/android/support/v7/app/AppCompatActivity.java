// Stand-in for the support library's AppCompatActivity (an AAR, which Maven puts on no class path).
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
