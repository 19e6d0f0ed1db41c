/*
 * Hit-tests a point against a view's bounds in its parent's coordinates, including translation.
 */
package app.util;

import android.view.View;

/**
 * View 관련 유틸리티.
 */
public abstract class ViewUtils {

    public static boolean containsPoint(View view, int x, int y) {
        // Translation is rounded by adding 0.5 and truncating; edges are inclusive on all sides.
        int leftDelta = (int) (view.getTranslationX() + 0.5f);
        int topDelta = (int) (view.getTranslationY() + 0.5f);

        int left = view.getLeft() + leftDelta;
        int right = view.getRight() + leftDelta;
        int top = view.getTop() + topDelta;
        int bottom = view.getBottom() + topDelta;

        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
