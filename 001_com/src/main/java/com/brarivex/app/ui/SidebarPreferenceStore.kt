package com.brarivex.app.ui

import kotlinx.coroutines.flow.StateFlow

/**
 * Holds whether the sidebar is collapsed.
 */
interface SidebarPreferenceStore {
    /**
     * As a StateFlow, this always holds a current value to read.
     */
    val collapsed: StateFlow<Boolean>

    fun setCollapsed(collapsed: Boolean)
}
