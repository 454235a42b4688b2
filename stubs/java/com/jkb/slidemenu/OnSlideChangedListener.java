/*
 * Stand-in for the SlideMenu library's listener (no registry reachable here serves the library):
 * told after each change which of the menus is open.
 */
package com.jkb.slidemenu;

public interface OnSlideChangedListener {
    void onSlideChanged(SlideMenuLayout slideMenu, boolean isLeftSlideOpen, boolean isRightSlideOpen);
}
