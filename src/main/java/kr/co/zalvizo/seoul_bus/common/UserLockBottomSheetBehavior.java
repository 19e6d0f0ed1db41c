/*
 * Subclasses the Material bottom sheet behavior so that CoordinatorLayout never passes touch or
 * nested-scroll gestures on to the sheet. Each touch and scroll-start hook answers false and the
 * scroll callbacks are emptied, while layout and the inherited state handling stay as in the
 * parent.
 */
package kr.co.zalvizo.seoul_bus.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

// 사용자의 터치와 스크롤로 바텀시트가 움직이지 않도록 막는 Behavior
public class UserLockBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Used when the behavior is attached to the view in code.
     */
    public UserLockBottomSheetBehavior() {}

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout layout, View child, View directTargetChild, View target, int axes) {
        // Declining the nested scroll means CoordinatorLayout sends this sheet none of that
        // scroll's later callbacks.
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout layout, View child, View directTargetChild, View target, int axes, int type) {
        return false;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout layout, View child, View target) {}

    @Override
    public boolean onTouchEvent(CoordinatorLayout layout, View child, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout layout, View child, MotionEvent event) {
        // Returning false leaves every touch to the sheet's children, so its content stays
        // tappable.
        return false;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout layout, View child, View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout layout, View child, View target, int dx, int dy, int[] consumed) {}

    /**
     * Needed when the behavior is named in a layout's layout_behavior attribute, because inflation
     * creates it through this constructor.
     */
    public UserLockBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
