package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class a_2 {
  private static final int[] a = {android.R.attr.theme, R.attr.theme};

  private static final int[] b = {R.attr.materialThemeOverlay};

  private static int a(final Context context, final AttributeSet attrs) {
    final TypedArray array = context.obtainStyledAttributes(attrs, a);
    int themeResId = array.getResourceId(0, 0);
    final int materialThemeOverlay = array.getResourceId(1, 0);
    array.recycle();

    return (themeResId == 0) ? materialThemeOverlay : themeResId;
  }

  private static int b(
      final Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    final TypedArray a =
        context.obtainStyledAttributes(attrs, b, defStyleAttr, defStyleRes);
    final int result = a.getResourceId(0, 0);
    a.recycle();

    return result;
  }

  public static Context c(
      final Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int styleResId = b(context, attrs, defStyleAttr, defStyleRes);
    final boolean themeEnforced =
        context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == styleResId;

    // No overlay style, or already wrapped with it: don't rewrap
    if (styleResId == 0 || themeEnforced) {
      return context;
    }

    final Context themedContext = new ContextThemeWrapper(context, styleResId);
    final int overlayResId = a(context, attrs);

    if (overlayResId != 0) {
      themedContext.getTheme().applyStyle(overlayResId, true);
    }

    return themedContext;
  }
}
