package animation;

import android.view.View;

import java.util.List;

import w0.j1_2;
import w0.w1_2;

/**
 * Keeps a view visually still while the layout jumps to its final position, then animates it into
 * place.
 */
public class ViewTranslationCallback extends j1_2.b_2 {

    public final View view;
    public final int[] screenLocation = new int[2];
    public int initialY;
    public int translationY;

    public ViewTranslationCallback(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public void b(j1_2 animation) {
        // Clears the offset when the animation ends so the view sits at its laid-out position.
        view.setTranslationY(0);
    }

    @Override
    public void c(j1_2 animation) {
        // Must run before e(); otherwise initialY stays 0 and the offset is measured from the top
        // of the screen.
        view.getLocationOnScreen(screenLocation);
        initialY = screenLocation[1];
    }

    @Override
    public w1_2 d(w1_2 insets, List<j1_2> runningAnimations) {
        // Find the first running animation of the matching inset type...
        for (j1_2 animation : runningAnimations) {
            // Only the first running animation that matches the mask moves the view; the loop
            // stops after it.
            if ((animation.c() & w1_2.m_2.b()) != 0) {
                // Offset the view by the interpolated fraction of the animation...
                view.setTranslationY(
                        (float)m5.a_2.c(translationY, 0, animation.b()));
                break;
            }
        }
        return insets;
    }

    @Override
    public j1_2.a_2 e(j1_2 animation, j1_2.a_2 bounds) {
        view.getLocationOnScreen(screenLocation);
        int viewCurrentY = screenLocation[1];

        // Record the difference between the start and end positions...
        translationY = initialY - viewCurrentY;
        view.setTranslationY(translationY);

        return bounds;
    }
}
