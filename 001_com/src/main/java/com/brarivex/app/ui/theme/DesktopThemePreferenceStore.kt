/*
 * Keeps the chosen ThemePreference in a per-user java.util.prefs node and mirrors it in a
 * StateFlow that observers collect. The flow is seeded once at construction from the stored name,
 * and set updates the flow first and then writes the name back.
 */
package com.brarivex.app.ui.theme

import java.util.prefs.Preferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * [ThemePreferenceStore] for desktop JVM, backed by [java.util.prefs.Preferences].
 *
 * Reads/persists synchronously on the calling thread.
 */
class DesktopThemePreferenceStore(
    prefsNode: String = "com/brarivex/app/theme",
) : ThemePreferenceStore {
    private val prefs: Preferences = Preferences.userRoot().node(prefsNode)
    /**
     * prefs.get returns null when nothing has been stored yet, and that null is passed straight to
     * fromStorage.
     */
    private val _preference: MutableStateFlow<ThemePreference> =
        MutableStateFlow(ThemePreference.fromStorage(prefs.get(KEY_PREFERENCE, null)))
    override val preference: StateFlow<ThemePreference> = _preference.asStateFlow()

    override fun set(preference: ThemePreference) {
        _preference.value = preference
        prefs.put(KEY_PREFERENCE, preference.name)
    }

    private companion object {
        const val KEY_PREFERENCE = "theme_preference"
    }
}
