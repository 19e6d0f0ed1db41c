package animation;

import android.view.View;

import java.util.List;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a view visually still while the layout jumps to its final position, then animates it into
 * place.
 */
public class ViewTranslationCallback extends WindowInsetsAnimationCompat.Callback {

    public final View view;
    public final int[] screenLocation = new int[2];
    public int initialY;
    public int translationY;

    public ViewTranslationCallback(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public void onEnd(WindowInsetsAnimationCompat animation) {
        // Clears the offset when the animation ends so the view sits at its laid-out position.
        view.setTranslationY(0);
    }

    @Override
    public void onPrepare(WindowInsetsAnimationCompat animation) {
        // Must run before onStart(); otherwise initialY stays 0 and the offset is measured from the top
        // of the screen.
        view.getLocationOnScreen(screenLocation);
        initialY = screenLocation[1];
    }

    @Override
    public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        // Find the first running animation of the matching inset type...
        for (WindowInsetsAnimationCompat animation : runningAnimations) {
            // Only the first running animation that matches the mask moves the view; the loop
            // stops after it.
            if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                // Offset the view by the interpolated fraction of the animation...
                view.setTranslationY(
                        (float)com.google.android.material.animation.AnimationUtils.lerp(translationY, 0, animation.getInterpolatedFraction()));
                break;
            }
        }
        return insets;
    }

    @Override
    public WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds) {
        view.getLocationOnScreen(screenLocation);
        int viewCurrentY = screenLocation[1];

        // Record the difference between the start and end positions...
        translationY = initialY - viewCurrentY;
        view.setTranslationY(translationY);

        return bounds;
    }
}
