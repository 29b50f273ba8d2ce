// Stand-in for Material Components' Snackbar: a dark bar holding the message in light text and an
// optional action Button. Clicking the button calls the listener and dismisses the bar.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar extends BaseTransientBottomBar {

    private final Button actionView;

    private Snackbar(View anchor, LinearLayout bar, Button actionView) {
        super(anchor, bar);
        this.actionView = actionView;
    }

    /** The duration is accepted but not used: the bar shows until replaced or its action runs. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        LinearLayout bar = new LinearLayout(view.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
        TextView message = new TextView(view.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button action = new Button(view.getContext());
        action.setVisibility(View.GONE);
        bar.addView(action);
        return new Snackbar(view, bar, action);
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
        } else {
            actionView.setText(text);
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(v -> {
                listener.onClick(v);
                dismiss();
            });
        }
        return this;
    }
}
