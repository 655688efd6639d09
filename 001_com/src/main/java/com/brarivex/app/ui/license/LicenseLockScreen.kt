/*
 * Draws the licence lock screen as one use of GatePanel, a fixed-width card centred in the window
 * that other screens in this module can reuse. LicenseLockScreen fills the panel with a title and
 * detail chosen by the block reason through LicenseMessages, a note that data is safe, and the
 * caller's activation slot, and adds log-out as the second button. Both clicks are just passed on
 * to the caller. isChecking comes from the caller and disables "Check again", swapping its label
 * for a spinner.
 */
package com.brarivex.app.ui.license

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.brarivex.app.licensing.LicenseStatus

/**
 * Shown instead of the app while the licence blocks it: why, this machine's code, "Check again"
 * (one heartbeat) and log out. [activationContent] is a slot under the buttons.
 */
@Composable
fun LicenseLockScreen(
    status: LicenseStatus.Blocked,
    machineCode: String,
    isChecking: Boolean,
    onCheckAgain: () -> Unit,
    onLogout: () -> Unit,
    activationContent: @Composable () -> Unit,
) {
    // Log-out is passed as a label and action pair, which GatePanel draws as a text button beside
    // "Check again".
    GatePanel(
        icon = Icons.Default.Lock,
        title = LicenseMessages.lockTitle(status.reason),
        machineCode = machineCode,
        isChecking = isChecking,
        onCheckAgain = onCheckAgain,
        secondaryAction = LicenseMessages.LOG_OUT to onLogout,
    ) {
        // The detail text, like the title, is chosen by the same block reason.
        Text(LicenseMessages.lockDetail(status.reason), style = MaterialTheme.typography.bodyMedium)
        Text(
            LicenseMessages.DATA_SAFE,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The slot is drawn last inside the panel's content, so it sits above the machine code
        // rather than below the buttons.
        activationContent()
    }
}

/**
 * The card the blocking gates share: icon and title, the gate's own [content], this machine's
 * code, and a "Check again" button that shows progress while a check runs.
 */
@Composable
internal fun GatePanel(
    icon: ImageVector,
    title: String,
    machineCode: String,
    isChecking: Boolean,
    onCheckAgain: () -> Unit,
    secondaryAction: Pair<String, () -> Unit>? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // A fixed 520 dp width keeps the card the same size whatever the window size.
        Card(modifier = Modifier.width(520.dp)) {
            Column(
                modifier = Modifier.padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The icon has no description, since the title beside it already says what it
                // means.
                Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.error)
                Text(title, style = MaterialTheme.typography.headlineSmall)
                // The gate's content runs in the column's scope, so it gets the same 12 dp spacing
                // as the panel's own rows.
                content()
                Text(
                    LicenseMessages.MACHINE_CODE,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // SelectionContainer lets the user select and copy the code; the monospace font
                // keeps look-alike characters apart.
                SelectionContainer {
                    Text(machineCode, style = MaterialTheme.typography.titleMedium, fontFamily = FontFamily.Monospace)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The button is disabled while a check runs, so repeated taps can't start a
                    // second check from here.
                    Button(onClick = onCheckAgain, enabled = !isChecking) {
                        // The spinner replaces the label, so the button shows progress without
                        // needing a separate indicator.
                        if (isChecking) {
                            CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                        } else {
                            Text(LicenseMessages.CHECK_AGAIN)
                        }
                    }
                    // With no secondary action, only the check button is shown.
                    secondaryAction?.let { (label, action) ->
                        TextButton(onClick = action) { Text(label) }
                    }
                }
            }
        }
    }
}
