/*
 * Shows text with inter-word justification on API 26 and later, while older versions keep normal
 * alignment. Two helpers wrap setTypeface and setLineSpacing.
 */
package com.sytario.cheshmandaz.sai;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with justified text
 * */
public class JustifiedTextView extends TextView {

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    public void setTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }

    /**
     * The spacing is added as extra height with a multiplier of 1, so each line gets its normal
     * height plus spacing.
     */
    public void setLineSpacing(int spacing) {
        setLineSpacing(spacing, 1f);
    }
}
