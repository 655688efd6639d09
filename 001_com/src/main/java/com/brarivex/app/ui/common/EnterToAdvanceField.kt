/*
 * Text-field helpers for keyboard-driven forms and grids. The enterToAdvance modifier remembers
 * one EnterToAdvanceKeyHandler per focus manager, current field text and coroutine scope, and
 * installs it as a preview key listener. EnterToAdvanceField wraps DistroTextField with an
 * optional focus requester, an optional Enter override and that modifier, and asks the soft
 * keyboard for a Next action. LastCellField builds on EnterToAdvanceField: it takes the focus
 * manager from the composition and turns Enter into either adding a line or moving to the next
 * row.
 */
package com.brarivex.app.ui.common

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import com.brarivex.app.ui.extensions.hasEnterPressed

/** Enter moves focus to the next field; Shift+Enter (or Left in an empty field) moves back. */
fun Modifier.enterToAdvance(focusManager: FocusManager, fieldText: String): Modifier = composed {
    val scope = rememberCoroutineScope()
    // Keyed on fieldText, so a new handler is built after every edit and holds the text currently
    // in the field. The scope comes from rememberCoroutineScope and lives as long as this
    // composition.
    val handler = remember(focusManager, fieldText, scope) { EnterToAdvanceKeyHandler(focusManager, fieldText, scope) }
    onPreviewKeyEvent(handler)
}

/**
 * Single text cell of a form or grid row: Enter advances focus (or runs [onDone] when given),
 * Shift+Enter goes back. [compact] uses the smaller grid text.
 */
@Composable
fun EnterToAdvanceField(
    value: String,
    onValueChange: (String) -> Unit,
    focusManager: FocusManager,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    singleLine: Boolean = true,
    focusRequester: FocusRequester? = null,
    compact: Boolean = false,
    onDone: (() -> Unit)? = null,
) {
    // This listener comes ahead of enterToAdvance in the modifier chain, so it sees preview key
    // events first. Returning true for Enter consumes the event, which leaves Enter to onDone
    // alone while other keys still reach the advance handler.
    val doneModifier = if (onDone != null) {
        Modifier.onPreviewKeyEvent { event -> if (event.hasEnterPressed) { onDone(); true } else false }
    } else {
        Modifier
    }
    DistroTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .then(doneModifier)
            .enterToAdvance(focusManager, value),
        textStyle = if (compact) MaterialTheme.typography.bodySmall else null,
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it) } },
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = ImeAction.Next),
        singleLine = singleLine,
    )
}

/**
 * The last editable cell of a grid row: Enter adds a line on the last row, otherwise it moves to
 * the next row.
 */
@Composable
fun LastCellField(
    value: String,
    onValueChange: (String) -> Unit,
    isLastRow: Boolean,
    onAddLine: () -> Unit,
    onFocusNextRow: () -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    isError: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Decimal,
    focusRequester: FocusRequester? = null,
) {
    // Because onDone is given here, Enter never takes the plain advance path. On the last row it
    // asks for a new line, and on any other row it asks to focus the next row.
    EnterToAdvanceField(
        value = value,
        onValueChange = onValueChange,
        focusManager = LocalFocusManager.current,
        modifier = modifier,
        label = label,
        placeholder = placeholder,
        keyboardType = keyboardType,
        isError = isError,
        focusRequester = focusRequester,
        onDone = { if (isLastRow) onAddLine() else onFocusNextRow() },
    )
}
