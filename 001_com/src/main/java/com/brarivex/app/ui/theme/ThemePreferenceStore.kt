package com.brarivex.app.ui.theme

import kotlinx.coroutines.flow.StateFlow

/** Holds the theme choice; [preference] always has the current value. */
interface ThemePreferenceStore {
    val preference: StateFlow<ThemePreference>

    fun set(preference: ThemePreference)
}
