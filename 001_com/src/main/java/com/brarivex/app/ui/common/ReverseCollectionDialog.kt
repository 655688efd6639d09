/*
 * Confirmation dialog for reversing a collection, driven wholly by its caller: the reason text,
 * the saving flag and what confirm and dismiss do all live outside it. While isSubmitting is true,
 * every way out is closed. Outside taps and Back are ignored, Cancel and the reason field are
 * disabled, and the confirm button shows progress.
 */
package com.brarivex.app.ui.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Confirms reversing a collection. A reason is required; Reverse stays disabled while it is blank
 * or while the reversal is being saved.
 */
@Composable
fun ReverseCollectionDialog(
    partyName: String,
    amount: Double,
    isHandedOver: Boolean,
    reason: String,
    isSubmitting: Boolean,
    onReasonChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = { if (!isSubmitting) onDismiss() },
        title = { Text("Reverse collection") },
        text = {
            Column {
                // The amount is shown with two decimals; for example, 1250.5 prints as ₹1250.50.
                Text("Reverse ₹%.2f received from %s?".format(amount, partyName))
                // The handed-over note is only a warning; it does not block Reverse.
                if (isHandedOver) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "This collection was already handed over.",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(Modifier.height(12.dp))
                DistroTextField(
                    value = reason,
                    onValueChange = onReasonChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Reason *") },
                    enabled = !isSubmitting,
                    singleLine = true,
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = reason.isNotBlank() && !isSubmitting) {
                Text(if (isSubmitting) "Reversing…" else "Reverse")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isSubmitting) { Text("Cancel") }
        },
    )
}
