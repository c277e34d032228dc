/*
 * A TextView that draws with the icon font from the app's assets; each constructor calls
 * initTypeface, which loads the font once into a static field shared by all instances, and
 * setTypeface passes on only that same shared typeface.
 */
package com.lf.view.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Icon extends TextView {

    public Icon(Context context) {
        super(context);
        initTypeface();
    }

    public Icon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public Icon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface();
    }

    /**
     * Shared by every Icon: loaded at the first construction and reused after that.
     */
    public static Typeface mTypeface;

    @Override
    public void setTypeface(Typeface tf) {
        // default typeface cannot be used with other typefaces
        if (tf == mTypeface) {
            super.setTypeface(tf);
        }
    }

    private void initTypeface() {
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
        }
        super.setTypeface(mTypeface);
    }
}
