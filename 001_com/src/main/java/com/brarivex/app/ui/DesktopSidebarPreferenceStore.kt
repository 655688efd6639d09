/*
 * Keeps the sidebar collapsed flag in a JVM user Preferences node and mirrors it in a StateFlow,
 * read once at construction and written through on each change.
 */
package com.brarivex.app.ui

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.prefs.Preferences

/**
 * Desktop implementation of [SidebarPreferenceStore] using JVM Preferences API.
 * Persists to the user's preferences store.
 */
class DesktopSidebarPreferenceStore(
    prefsNode: String = "com/brarivex/app/sidebar"
) : SidebarPreferenceStore {
    private companion object {
        const val COLLAPSED_KEY = "collapsed"
    }

    private val prefs = Preferences.userRoot().node(prefsNode)

    /**
     * Seeded from the stored value, defaulting to expanded when no key exists yet.
     */
    private val _collapsed = MutableStateFlow(prefs.getBoolean(COLLAPSED_KEY, false))
    override val collapsed: StateFlow<Boolean> = _collapsed.asStateFlow()

    override fun setCollapsed(collapsed: Boolean) {
        _collapsed.value = collapsed
        prefs.putBoolean(COLLAPSED_KEY, collapsed)
    }
}
