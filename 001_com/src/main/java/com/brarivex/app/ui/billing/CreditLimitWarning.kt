/*
 * Shows a customer's credit-limit overrun from a CreditLimitStatus in two ways: a passive banner
 * and a modal dialog that asks for approval. Neither holds state. The dialog only reports the
 * staffer's choice through its callbacks, so the caller decides when it is shown and what billing
 * does next.
 */
package com.brarivex.app.ui.billing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarivex.app.credit.CreditLimitPolicy

/**
 * Warning banner shown when the current bill takes the customer past their
 * credit limit. It doesn't decide whether to show; the caller does.
 */
@Composable
fun CreditLimitWarningBanner(
    status: CreditLimitPolicy.CreditLimitStatus,
    modifier: Modifier = Modifier
) {
    // Surface passes fg down as the content color, so the Icon and Text pick it up without setting
    // colors themselves.
    val bg = MaterialTheme.colorScheme.errorContainer
    val fg = MaterialTheme.colorScheme.onErrorContainer
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = bg,
        contentColor = fg
    ) {
        // The padding is on the Row, not the Surface, so the tinted background still fills the
        // full width.
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A null contentDescription keeps the icon out of accessibility output, and the Text
            // beside it carries the message.
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null
            )
            // The placeholders take overBy, then creditLimit, in that order. For example, 250.5
            // and 5000.0 print as ₹250.50 and ₹5000.00.
            Text(
                text = "This bill takes the customer ₹%.2f over their ₹%.2f credit limit"
                    .format(status.overBy, status.creditLimit),
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(start = 12.dp)
            )
        }
    }
}

/**
 * Modal confirmation: "owes ₹X, bill would take them to ₹Y, over limit by
 * ₹Z. Bill anyway?". Calls [onConfirm] when the staffer explicitly
 * approves; calls [onDismiss] if they cancel.
 */
@Composable
fun CreditLimitConfirmDialog(
    customerName: String,
    status: CreditLimitPolicy.CreditLimitStatus,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Back presses and outside taps go to onDismiss, so only "Bill anyway" reaches onConfirm. In
    // the message, format binds before the plus. Only the second literal is formatted, and
    // customerName is joined unformatted.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text("Bill anyway") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("Credit limit reached") },
        text = {
            Text(
                "$customerName owes " + "₹%.2f. This bill would take them to ₹%.2f — ₹%.2f over their ₹%.2f credit limit. Bill anyway?"
                    .format(
                        status.pendingBalance,
                        status.projectedBalance,
                        status.overBy,
                        status.creditLimit
                    )
            )
        }
    )
}
