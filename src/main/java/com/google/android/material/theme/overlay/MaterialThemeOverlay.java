/*
 * Wraps a context in the theme overlay named by materialThemeOverlay, read from the view's
 * attributes, default style attribute and default style resource, then layers any android:theme or
 * app theme overlay from the same attributes on top of it. wrap drives both private lookups. When
 * no overlay is set, or the context is already a ContextThemeWrapper with that exact theme, it
 * returns the given context unchanged, so repeated wrapping adds no extra layer.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class MaterialThemeOverlay {
  private static final int[] ANDROID_THEME_OVERLAY_ATTRS = {android.R.attr.theme, R.attr.theme};

  private static final int[] MATERIAL_THEME_OVERLAY_ATTR = {R.attr.materialThemeOverlay};

  private static int obtainAndroidThemeOverlayId(final Context context, final AttributeSet attrs) {
    final TypedArray array = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
    int themeResId = array.getResourceId(0, 0);
    final int appThemeResId = array.getResourceId(1, 0);
    array.recycle();

    // android:theme wins over the app theme attribute, and 0 from both means there is nothing to
    // layer.
    return (themeResId == 0) ? appThemeResId : themeResId;
  }

  private static int obtainMaterialThemeOverlayId(
      final Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    final TypedArray array =
        context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
    final int result = array.getResourceId(0, 0);
    array.recycle();

    return result;
  }

  public static Context wrap(
      final Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int styleResId = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);
    final boolean themeEnforced =
        context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == styleResId;

    // No overlay style, or already wrapped with it: don't rewrap
    if (styleResId == 0 || themeEnforced) {
      return context;
    }

    final Context themedContext = new ContextThemeWrapper(context, styleResId);
    // Read from the original context and attrs, not the new wrapper, so only the view's own theme
    // attributes are used.
    final int overlayResId = obtainAndroidThemeOverlayId(context, attrs);

    if (overlayResId != 0) {
      // force=true lets these values replace any that the material overlay set.
      themedContext.getTheme().applyStyle(overlayResId, true);
    }

    return themedContext;
  }
}
