package com.brarivex.app.ui.common

import androidx.compose.ui.input.key.KeyEvent
import com.brarivex.app.ui.extensions.hasBackToPreviousFieldPressed
import com.brarivex.app.ui.extensions.hasPlainLeftPressed

/**
 * Whether this key event should move focus to the previous field: the back-to-previous-field
 * shortcut, or a plain Left Arrow while [fieldText] is empty.
 */
internal fun KeyEvent.isBackToPreviousField(fieldText: String): Boolean =
    hasBackToPreviousFieldPressed || (hasPlainLeftPressed && fieldText.isEmpty())
