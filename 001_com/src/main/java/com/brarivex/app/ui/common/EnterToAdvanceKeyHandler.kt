package com.brarivex.app.ui.common

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import com.brarivex.app.ui.extensions.hasEnterPressed
import kotlinx.coroutines.CoroutineScope

/**
 * Handles key events on a field: Enter advances focus, back navigation returns to the previous field.
 */
class EnterToAdvanceKeyHandler(
    private val focusManager: FocusManager,
    private val fieldText: String,
    private val scope: CoroutineScope,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Enter is checked first, so an event that also matches back navigation advances focus.
        // True consumes the event; false lets other handlers receive it.
        return when {
            event.hasEnterPressed -> {
                focusManager.moveFocus(FocusDirection.Next)
                true
            }

            event.isBackToPreviousField(fieldText) -> {
                FieldBackNavigation.moveBack(focusManager, scope)
                true
            }

            else -> false
        }
    }
}
