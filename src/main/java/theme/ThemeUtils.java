/*
 * Resolves theme overlays from a view's XML attributes and default styles and wraps a Context with
 * them before views are inflated. createThemedContext reads materialThemeOverlay and returns the
 * context unchanged if it is unset or already applied. Otherwise it wraps the context, applies the
 * extra attribute styles, and finally applies the view's own theme attribute on top.
 * getResourceIds is the shared reader and reports 0 for any attribute that is not set.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeUtils
{
  /**
   * TypedArray indices follow this array: index 0 is the platform theme, index 1 is the AppCompat
   * theme.
   */
  public static final int[] themeAttrs = {android.R.attr.theme,
                                          androidx.appcompat.R.attr.theme};

  public static final int[] materialOverlayAttrs = {com.google.android.material.R.attr.materialThemeOverlay};

  /**
   * 어트리뷰트 은셋에서 테마 아이디 추출
   */
  public static int getThemeResourceId(Context context, AttributeSet attributeSet) {
    TypedArray a = context.obtainStyledAttributes(attributeSet, themeAttrs);
    // The second argument is the default, so 0 means the attribute is unset.
    int themeId = a.getResourceId(0, 0);
    int materialThemeId = a.getResourceId(1, 0);
    a.recycle();
    // The platform theme attribute wins; the AppCompat one is used only if the first is unset, and
    // 0 means neither is set.
    return themeId != 0 ? themeId : materialThemeId;
  }

  public static int[] getResourceIds(Context context,
          AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes) {
    // An empty attrs array skips the lookup and returns an empty array, which is what
    // wrapContext's new int[0] produces.
    int[] resourceIds = new int[attrs.length];
    if (attrs.length > 0) {
      TypedArray obtainStyledAttributes =
          context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes);
      for (int index = 0; index < attrs.length; index++) {
        // Each result index matches the same index in attrs.
        resourceIds[index] = obtainStyledAttributes.getResourceId(index, 0);
      }
      // TypedArray instances are pooled and must be recycled once read.
      obtainStyledAttributes.recycle();
    }
    return resourceIds;
  }

  public static int getMaterialOverlayResId(
          Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    // materialOverlayAttrs has one entry, so index 0 is the overlay id, or 0 when none is set.
    return getResourceIds(context, attributeSet, materialOverlayAttrs, defStyleAttr, defStyleRes)[0];
  }

  public static Context wrapContext(
          Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    return createThemedContext(context, attributeSet, defStyleAttr, defStyleRes, new int[0]);
  }

  public static Context createThemedContext(
          Context context, AttributeSet attributeSet, int defStyleAttr,
          int defStyleRes, int[] extraAttrs) {
    int materialOverlayResId =
        getMaterialOverlayResId(context, attributeSet, defStyleAttr, defStyleRes);
    boolean needsWrap = true;
    if (context instanceof ContextThemeWrapper) {
      // A wrapper already themed with this exact overlay is returned as is, so the overlay is not
      // stacked twice.
      needsWrap = ((ContextThemeWrapper) context).getThemeResId() != materialOverlayResId;
    }
    if (materialOverlayResId == 0 || !needsWrap) {
      return context;
    }
    Context themedContext = new ContextThemeWrapper(context, materialOverlayResId);
    int[] resourceIds = getResourceIds(context, attributeSet, extraAttrs, defStyleAttr, defStyleRes);
    for (int styleId : resourceIds) {
      if (styleId != 0) {
        // force=true lets these styles override values the overlay already set.
        themedContext.getTheme().applyStyle(styleId, true);
      }
    }
    // Applied last so an explicit theme on the view overrides both the overlay and the extra
    // styles; it is read from the original context's attributes.
    int themeResourceId = getThemeResourceId(context, attributeSet);
    if (themeResourceId != 0) {
        themedContext.getTheme().applyStyle(themeResourceId, true);
    }
    return themedContext;
  }
}
