// Stand-in for the explode-effect library's ExplodeHelper: a full-window overlay; explode(view) scales and fades the view out, then hides it.
package effect.explode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ExplodeHelper extends View {
    public ExplodeHelper(Context context) {
        super(context);
    }

    public static ExplodeHelper attachToWindow(Activity activity) {
        ExplodeHelper helper = new ExplodeHelper(activity);
        ((ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT)).addView(helper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return helper;
    }

    public void explode(final View view) {
        view.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }
}
