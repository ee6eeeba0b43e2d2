package com.lornenex.pro.dvr.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Row whose menu lies beside its content: the menu is open while the content is scrolled aside.
 */
public class SwipeHorizontalMenuLayout extends FrameLayout {

    public SwipeHorizontalMenuLayout(Context context) {
        super(context);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }
}
