// Stand-in for Material Components' BaseTransientBottomBar: shows a bar view along the bottom
// of the screen's content frame. Only one bar shows at a time; a new one replaces the old.
package com.google.android.material.snackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public abstract class BaseTransientBottomBar {

    public static final int LENGTH_INDEFINITE = -2;

    private static BaseTransientBottomBar current;

    private final ViewGroup parent;
    final View barView;

    BaseTransientBottomBar(View anchor, View barView) {
        this.parent = findParent(anchor);
        this.barView = barView;
    }

    /** The content frame (android.R.id.content) at or above the view, else the root view. */
    private static ViewGroup findParent(View view) {
        for (View v = view; v != null; ) {
            if (v instanceof ViewGroup && v.getId() == android.R.id.content) return (ViewGroup) v;
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        View root = view.getRootView();
        return root instanceof ViewGroup ? (ViewGroup) root : (ViewGroup) view;
    }

    public void show() {
        if (current != null) current.dismiss();
        current = this;
        if (parent instanceof FrameLayout) {
            parent.addView(barView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            parent.addView(barView);
        }
    }

    void dismiss() {
        if (current == this) current = null;
        parent.removeView(barView);
    }
}
