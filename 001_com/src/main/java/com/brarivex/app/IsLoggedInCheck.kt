/*
 * Each call asks the desktop session manager afresh whether a user is logged in.
 */
package com.brarivex.app

import com.brarivex.app.session.DesktopSessionManager

/** Adapts [DesktopSessionManager.isLoggedIn] to a `() -> Boolean`. */
internal class IsLoggedInCheck(
    private val manager: DesktopSessionManager,
) : () -> Boolean {
    override fun invoke(): Boolean = manager.isLoggedIn()
}
