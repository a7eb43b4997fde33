// Stand-in for the ExplosionField library: explode(View) shrinks and fades the view, then leaves it invisible.
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.View;

public class ExplosionField {
    private static final long DURATION_MS = 300;

    /** Returns a field for the activity's window; the animation needs nothing from the window. */
    public static ExplosionField attach2Window(Activity activity) {
        return new ExplosionField();
    }

    /**
     * Shrinks and fades the view over a short animation and makes it INVISIBLE at the end (also if
     * the animation is cancelled). An ObjectAnimator runs whether or not the view is attached.
     */
    public void explode(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f));
        animator.setDuration(DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }
}
