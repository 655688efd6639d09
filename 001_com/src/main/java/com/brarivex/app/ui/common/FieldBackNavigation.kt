package com.brarivex.app.ui.common

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.input.key.KeyEvent
import com.brarivex.app.ui.extensions.hasBackToPreviousFieldPressed
import com.brarivex.app.ui.extensions.hasPlainLeftPressed

/**
 * Walks focus toward [FocusDirection.Previous] until it lands on a field.
 *
 * Each step moves focus once and then waits up to [FRAMES_PER_STEP] frames, checking after every
 * frame whether a field reported focus. The search stops when a field is reached, when focus can
 * no longer move, or after [MAX_STEPS] steps.
 */
object FieldBackNavigation {
    private const val MAX_STEPS = 8
    private const val FRAMES_PER_STEP = 3
    private var searching = false
    private var landedOnField = false

    /** Called when a field gains focus; tells a running search that it has landed on one. */
    fun onFieldFocused() {
        landedOnField = true
    }

    fun moveBack(focusManager: FocusManager, scope: CoroutineScope) {
        // A call made while a search is still running is ignored, not queued.
        if (searching) return
        searching = true
        scope.launch {
            try {
                repeat(MAX_STEPS) {
                    // Cleared before each move so only a field focused after this step ends the
                    // search.
                    landedOnField = false
                    if (!focusManager.moveFocus(FocusDirection.Previous)) return@launch
                    repeat(FRAMES_PER_STEP) {
                        withFrameNanos {}
                        if (landedOnField) return@launch
                    }
                }
            } finally {
                // Runs also on cancellation, so a cancelled scope cannot block later calls.
                searching = false
            }
        }
    }
}

/**
 * Whether this key event should move focus to the previous field: the back-to-previous-field
 * shortcut, or a plain Left Arrow while [fieldText] is empty.
 */
internal fun KeyEvent.isBackToPreviousField(fieldText: String): Boolean =
    hasBackToPreviousFieldPressed || (hasPlainLeftPressed && fieldText.isEmpty())
