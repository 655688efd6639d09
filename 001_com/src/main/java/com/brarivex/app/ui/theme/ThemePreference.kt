package com.brarivex.app.ui.theme

/** The user's choice of light, dark, or following the OS appearance. */
enum class ThemePreference {
    SYSTEM,
    LIGHT,
    DARK;

    /** Whether the app is drawn dark, given whether the OS is dark right now. */
    fun resolvesToDark(systemIsDark: Boolean): Boolean = when (this) {
        SYSTEM -> systemIsDark
        LIGHT -> false
        DARK -> true
    }

    companion object {
        /** Reads a stored enum name; a missing or unknown name follows the system. */
        fun fromStorage(stored: String?): ThemePreference =
            entries.firstOrNull { it.name == stored } ?: SYSTEM
    }
}
