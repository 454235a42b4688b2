/*
 * Stand-in for the CookieBar2 library's action listener (the library is not served here).
 */
package org.aviran.cookiebar2;

public interface OnActionClickListener {
    void onClick();
}
