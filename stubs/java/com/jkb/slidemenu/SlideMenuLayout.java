/*
 * Stand-in for the SlideMenu library's SlideMenuLayout, which no registry reachable here serves.
 * A FrameLayout: its first child is the screen's content, its second child the right-hand menu,
 * shown over the content while the menu is open; a touch outside the open menu closes it.
 */
package com.jkb.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlideMenuLayout extends FrameLayout {
    private final List<OnSlideChangedListener> listeners = new ArrayList<>();
    private boolean rightOpen;

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showRightMenu();
    }

    /** Opens the right menu when it is closed and closes it when it is open. */
    public void toggleRightSlide() {
        rightOpen = !rightOpen;
        showRightMenu();
        for (OnSlideChangedListener listener : new ArrayList<>(listeners)) {
            listener.onSlideChanged(this, false, rightOpen);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View menu = getChildAt(1);
        if (rightOpen && menu != null && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && event.getX() < menu.getLeft()) {
            toggleRightSlide();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void addOnSlideChangedListener(OnSlideChangedListener listener) {
        listeners.add(listener);
    }

    private void showRightMenu() {
        View menu = getChildAt(1);
        if (menu != null) {
            menu.setVisibility(rightOpen ? VISIBLE : GONE);
        }
    }
}
