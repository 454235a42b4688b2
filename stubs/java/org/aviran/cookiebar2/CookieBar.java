/*
 * Stand-in for the CookieBar2 library (not served by any registry reachable here): a bar with a
 * message and an action button, added to the activity's window at the given gravity and removed
 * after the given duration or by dismiss().
 */
package org.aviran.cookiebar2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CookieBar {
    private static final String TAG = "cookiebar";

    public static Builder build(Activity activity) {
        return new Builder(activity);
    }

    /** Removes the activity's bar, if one is shown. */
    public static void dismiss(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.findViewWithTag(TAG);
        if (bar != null) {
            decor.removeView(bar);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String message = "", action;
        private int colorRes, gravity;
        private long duration = 2000;
        private OnActionClickListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setBackgroundColor(int colorRes) { this.colorRes = colorRes; return this; }
        public Builder setCookiePosition(int gravity) { this.gravity = gravity; return this; }
        public Builder setDuration(long duration) { this.duration = duration; return this; }

        public Builder setAction(String action, OnActionClickListener listener) {
            this.action = action;
            this.listener = listener;
            return this;
        }

        public void show() {
            dismiss(activity);
            final LinearLayout bar = new LinearLayout(activity);
            bar.setTag(TAG);
            bar.setBackgroundColor(activity.getResources().getColor(colorRes));
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (action != null) {
                Button button = new Button(activity);
                button.setText(action);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
                bar.addView(button);
            }
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bar.getParent() != null) {
                        ((ViewGroup) bar.getParent()).removeView(bar);
                    }
                }
            }, duration);
        }
    }
}
