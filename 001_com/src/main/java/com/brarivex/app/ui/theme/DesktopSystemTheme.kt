package com.brarivex.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import kotlinx.coroutines.delay
import org.jetbrains.skiko.SystemTheme
import org.jetbrains.skiko.currentSystemTheme

/** How often to re-check the OS appearance for a live switch. */
private const val POLL_INTERVAL_MS = 1_000L

/**
 * Re-checks the OS theme on a timer, so a change of the system appearance is picked up
 * while the app is running.
 */
@Composable
fun isSystemInDarkThemeLive(): Boolean {
    // The initial value is read synchronously, so the first frame already uses the current OS
    // theme before any polling runs.
    val isDark by produceState(initialValue = currentSystemTheme == SystemTheme.DARK) {
        while (true) {
            // Delay comes first because the initial value was just read; the loop stops when the
            // coroutine is cancelled on leaving composition.
            delay(POLL_INTERVAL_MS)
            value = currentSystemTheme == SystemTheme.DARK
        }
    }
    return isDark
}
