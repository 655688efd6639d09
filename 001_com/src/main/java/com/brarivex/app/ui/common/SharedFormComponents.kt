/*
 * Shared Compose pieces for form editor and transaction entry screens, all stateless apart from
 * remembered lambdas and one focus requester, so every value they show and every open, selected or
 * saved event goes back to the caller through parameters and callbacks. Save requests reach the
 * caller-supplied onSave from button clicks, the dialog's IME Done action, or the F2 handler in
 * onSaveKeyPressed. Save outcomes come back through SaveSnackbarEffect, which shows a message and
 * then calls a dismiss callback. TransactionTitleBar gets its hint line from
 * transactionShortcutHints, so the hint text is defined in one place.
 */
package com.brarivex.app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.extensions.hasF2Pressed

/**
 * An exposed dropdown menu with no mutable `var expanded` — the open/closed
 * state is owned by the caller, so that the dropdown can be opened by
 * either a mouse click or keyboard focus.
 *
 * **Keyboard support**:
 * - Tab onto the field → dropdown opens automatically
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> EnumDropdownSelector(
    options: List<T>,
    selectedDisplayName: String,
    displayName: (T) -> String,
    onSelected: (T) -> Unit,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    leadingNullOption: String? = null,
    onNullSelected: (() -> Unit)? = null
) {
    // ExposedDropdownMenuBox passes in a Boolean, but it is ignored and the captured expanded
    // value is flipped instead: with expanded false, a click calls onExpandedChange(true). Keying
    // remember on expanded keeps the captured value current, because a stale false would reopen an
    // open menu.
    val onExpandedChangeStable = remember(onExpandedChange, expanded) { { _: Boolean -> onExpandedChange(!expanded) } }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = onExpandedChangeStable,
        modifier = modifier,
    ) {
        // .menuAnchor() registers the field with ExposedDropdownMenuBoxScope
        // so the ExposedDropdownMenu can position itself against it.
        // .onFocusChanged lets the menu open when the user Tabs onto this field,
        // providing keyboard-only navigation without requiring a mouse click.
        val anchorModifier = Modifier
            .fillMaxWidth()
            .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryEditable, enabled = true)
        
        // Only gaining focus opens the menu. Losing focus does nothing, so the menu closes only
        // through dismissal or a selection.
        val onFocusChangedStable = remember(onExpandedChange) {
            { focusState: FocusState ->
                if (focusState.isFocused) onExpandedChange(true)
            }
        }
        
        val focusModifier = anchorModifier.onFocusChanged(onFocusChangedStable)

        // The field is read-only, so edits are discarded. Remembering with no keys keeps one
        // lambda instance across recompositions.
        val onValueChangeStable = remember { { _: String -> } }
        DistroTextField(
            value = selectedDisplayName,
            onValueChange = onValueChangeStable,
            modifier = focusModifier,
            readOnly = true,
            label = { Text(label) },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
            },
            singleLine = true,
        )

        // A tap outside the menu or a back press closes it through the caller, since this
        // composable holds no expanded state of its own.
        val onDismissRequestStable = remember(onExpandedChange) { { onExpandedChange(false) } }
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismissRequestStable
        ) {
            // Leading null option (e.g., "(None)")
            if (leadingNullOption != null && onNullSelected != null) {
                // The "none" row appears only when both the label and the callback are given. It
                // reports the choice first and then closes the menu, the same order used for
                // normal options.
                val onClickStable = remember(onNullSelected, onExpandedChange) { { onNullSelected(); onExpandedChange(false) } }
                DropdownMenuItem(
                    text = { Text(leadingNullOption) },
                    onClick = onClickStable
                )
            }
            // Options render in list order. Each click lambda is keyed on its option, so a
            // replaced option gets a fresh lambda and never reports the old value.
            options.forEach { option ->
                val onClickStable = remember(onSelected, option, onExpandedChange) { { onSelected(option); onExpandedChange(false) } }
                DropdownMenuItem(
                    text = { Text(displayName(option)) },
                    onClick = onClickStable
                )
            }
        }
    }
}

/**
 * Section header for form editor screens.
 * Shows the correct header text based on whether the item is new or existing.
 */
@Composable
fun FormSectionHeader(entityName: String, isNew: Boolean) {
    // For example, entityName "Category" with isNew true gives "Create New Category", and with
    // isNew false gives "Edit Category".
    Text(
        text = if (isNew) "Create New $entityName" else "Edit $entityName",
        style = MaterialTheme.typography.headlineSmall,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(bottom = 24.dp)
    )
}

/**
 * Submit button row for form editor screens.
 * Optionally includes a Deactivate button.
 */
@Composable
fun FormSubmitButtons(
    showDeactivate: Boolean,
    onSave: () -> Unit,
    onDeactivate: () -> Unit = {},
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Arrangement.End pushes both buttons right, so Deactivate sits left of Save with a 16dp
        // gap.
        if (showDeactivate) {
            TextButton(
                onClick = onDeactivate,
                modifier = Modifier.padding(end = 16.dp),
            ) {
                Text("Deactivate")
            }
        }

        // Save has a fixed 48dp by 120dp size, so longer labels may not fit.
        Button(
            onClick = onSave,
            modifier = Modifier.height(48.dp).width(120.dp),
        ) {
            Text("Save")
        }
    }
}

/**
 * Reusable single-field name/text input dialog.
 *
 * Usage:
 * ```
 * SimpleNameDialog(
 *     title       = "Create New Category",
 *     label       = "Category Name",
 *     value       = state.name,
 *     onValueChange = { intent(CategoryIntent.UpdateName(it)) },
 *     onSave      = { intent(CategoryIntent.Save) },
 *     onDismiss   = { intent(CategoryIntent.DismissDialog) },
 * )
 * ```
 */
@Composable
fun SimpleNameDialog(
    title: String,
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    // Unit as the key runs this once when the dialog enters composition, so the text field gets
    // focus and typing can start at once.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // A back press or a tap outside the dialog calls onDismiss, the same as Cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            val onClickStable = remember(value, onSave) { { if (value.isNotBlank()) onSave() } }
            TextButton(onClick = onClickStable) {
                Text("Save")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
        title = { Text(title) },
        text = {
            DistroTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.focusRequester(focusRequester),
                label = { Text(label) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = remember(value, onSave) {
                    // The keyboard Done action uses the same blank check as the Save button, so
                    // both ways of saving behave alike.
                    KeyboardActions(
                        onDone = { if (value.isNotBlank()) onSave() }
                    )
                },
            )
        },
    )
}

/**
 * Standardized footer for transaction entry grids.
 *
 * Renders: [Grand Total] ... [save button]
 *
 * @param grandTotal           the pre-computed grand total
 * @param buttonText           text for the save button (e.g., "Save GRN", "Save Invoice")
 * @param onSave               callback invoked on button click
 * @param modifier             modifier applied to the outer Row
 * @param enabled              whether the save button is enabled
 * @param currencyPrefix       display prefix for the grand total (e.g., "Rs. " or "")
 */
@Composable
fun TransactionFooter(
    grandTotal: Double,
    buttonText: String,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    currencyPrefix: String = "",
) {
    // The caller's modifier comes first and fillMaxWidth is added after it. Arrangement.End then
    // places the total badge and the button at the right edge.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Grand Total badge
        Card(
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
            modifier = Modifier.padding(end = 16.dp)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = "Grand Total: ",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
                // The prefix is part of the format string. With prefix "Rs. " and 1234.5 this
                // gives "Rs. 1234.50", with the decimal separator taken from the default locale.
                Text(
                    text = String.format("$currencyPrefix%.2f", grandTotal),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
        }

        // widthIn with only a minimum lets labels such as "Save Invoice" widen the button, and
        // maxLines 1 keeps it one line high.
        Button(
            onClick = onSave,
            enabled = enabled,
            modifier = Modifier.height(48.dp).widthIn(min = 160.dp)
        ) {
            Text(buttonText, maxLines = 1)
        }
    }
}

/**
 * The success and error effects run independently, and each restarts only when its own key
 * changes. A snackbar shows until it is dismissed or times out, and then the matching dismiss
 * callback runs. If the key changes while a snackbar is showing, that coroutine is cancelled and
 * its dismiss callback is skipped. The same error string arriving twice in a row shows only once,
 * unless the value went null in between.
 */
@Composable
fun SaveSnackbarEffect(
    snackbarHostState: SnackbarHostState,
    saveSuccess: Boolean,
    saveError: String?,
    successMessage: String,
    onDismissSuccess: () -> Unit,
    onDismissError: () -> Unit,
) {
    LaunchedEffect(saveSuccess) {
        if (saveSuccess) {
            snackbarHostState.showSnackbar(successMessage)
            onDismissSuccess()
        }
    }
    LaunchedEffect(saveError) {
        if (saveError != null) {
            snackbarHostState.showSnackbar(saveError)
            onDismissError()
        }
    }
}

/**
 * Title row for transaction entry screens: bold title, optional trailing
 * content, and the keyboard shortcut hints right-aligned.
 */
@Composable
fun TransactionTitleBar(
    title: String,
    modifier: Modifier = Modifier,
    extraHints: String = "",
    titleTrailing: (@Composable () -> Unit)? = null,
) {
    // The hint text has weight 1f, so it takes all width left after the title and optional
    // trailing content. It is right-aligned and wraps to at most two lines.
    Row(
        modifier = modifier.fillMaxWidth().padding(bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )
        // The spacer is added only with trailing content, so a title without it has a single 16dp
        // gap before the hints.
        if (titleTrailing != null) {
            Spacer(Modifier.width(16.dp))
            titleTrailing()
        }
        Spacer(Modifier.width(16.dp))
        Text(
            text = transactionShortcutHints(extraHints),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.End,
            maxLines = 2
        )
    }
}

/**
 * Extra hints go between the base list and the F1 entry. For example, "F3 = Add" gives base + "  |
 * F3 = Add  |  F1 = Shortcuts", and an empty string gives base + "  |  F1 = Shortcuts".
 */
fun transactionShortcutHints(extraHints: String = ""): String {
    val base = "F2 = Save  |  Enter = Next Cell  |  ⇧Enter = Back  |  ↓↑ = Dropdown  |  Esc = Close"
    val extra = if (extraHints.isNotEmpty()) "  |  $extraHints" else ""
    return "$base$extra  |  F1 = Shortcuts"
}

/**
 * A preview handler sees key events before focused children such as text fields. Returning true on
 * F2 consumes the event after calling onSave, and returning false for every other key lets it pass
 * on to normal handling.
 */
fun Modifier.onSaveKeyPressed(onSave: () -> Unit): Modifier = this.onPreviewKeyEvent { keyEvent ->
    when {
        keyEvent.hasF2Pressed -> {
            onSave()
            true
        }
        else -> false
    }
}
