/*
 * Shows the item's batches and the form for adding or editing one; neither composable keeps any
 * state of its own. BatchDialog draws every field, value and error flag from the given
 * BatchFormUiState, and sends each keystroke, Save, Cancel and outside dismissal back as an
 * ItemsUiAction through onEvent. The caller then feeds the updated form state back in.
 * BatchSection lists the batches as clickable cards and has a header button to ask for the add
 * dialog. Both label stock and prices with baseUomName, the unit every per-base figure is counted
 * in.
 */
package com.brarivex.app.ui.items

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.DateVisualTransformation
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.sanitizeDateInput

/**
 * Add an opening batch, or edit a batch: number, expiry (MMYY), opening stock, purchase price and
 * MRP per base unit. The opening quantity is locked when editing a batch that isn't opening stock.
 */
@Composable
fun BatchDialog(
    batchForm: BatchFormUiState,
    baseUomName: String,
    onEvent: (ItemsUiAction) -> Unit
) {
    // Only the two price fields use this Decimal keyboard, so they can take a decimal point; stock
    // and expiry use the Number keyboard.
    val numeric = KeyboardOptions(keyboardType = KeyboardType.Decimal)
    // Tapping outside or pressing back sends the same DismissBatchDialog as Cancel. Save only
    // sends SaveBatch, so the dialog stays open until the caller stops composing it, for example
    // after a failed check.
    AlertDialog(
        onDismissRequest = { onEvent(ItemsUiAction.DismissBatchDialog) },
        confirmButton = { TextButton(onClick = { onEvent(ItemsUiAction.SaveBatch) }) { Text("Save") } },
        dismissButton = { TextButton(onClick = { onEvent(ItemsUiAction.DismissBatchDialog) }) { Text("Cancel") } },
        title = { Text(if (batchForm.isEditing) "Edit Batch" else "Add Opening Batch") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The text goes out unchanged, and the value shown is whatever the state holds, so
                // the field only changes once the event has been handled.
                DistroTextField(
                    value = batchForm.batchNumber,
                    onValueChange = { onEvent(ItemsUiAction.OnBatchNumberUpdated(it)) },
                    label = { Text("Batch No. *") },
                    isError = batchForm.batchNumberError,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // Each edit passes through sanitizeDateInput with a limit of 4 before it is sent,
                // so state holds only the sanitized text. DateVisualTransformation with separator
                // position 2 changes only how that text is drawn, never the stored value.
                DistroTextField(
                    value = batchForm.expiryDate,
                    onValueChange = { onEvent(ItemsUiAction.OnExpiryDateUpdated(sanitizeDateInput(it, 4))) },
                    label = { Text("Expiry (MM/YY) *") },
                    isError = batchForm.expiryError,
                    visualTransformation = DateVisualTransformation(listOf(2)),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // When isOpeningQtyLocked is true the field is disabled, so the stock is shown but
                // can't be typed into. The error flag still shows.
                DistroTextField(
                    value = batchForm.openingStockBase,
                    onValueChange = { onEvent(ItemsUiAction.OnOpeningStockUpdated(it)) },
                    label = { Text("Opening stock ($baseUomName) *") },
                    isError = batchForm.stockError,
                    enabled = !batchForm.isOpeningQtyLocked,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // The price is kept as raw text; parsing and checking happen where priceError is
                // set, not here.
                DistroTextField(
                    value = batchForm.purchasePricePerBase,
                    onValueChange = { onEvent(ItemsUiAction.OnPurchasePriceUpdated(it)) },
                    label = { Text("Purchase price / $baseUomName *") },
                    isError = batchForm.priceError,
                    keyboardOptions = numeric,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // Shares the Decimal keyboard options with the purchase price; mrpError is its own
                // flag, separate from priceError.
                DistroTextField(
                    value = batchForm.mrpPerBase,
                    onValueChange = { onEvent(ItemsUiAction.OnMrpUpdated(it)) },
                    label = { Text("MRP / $baseUomName *") },
                    isError = batchForm.mrpError,
                    keyboardOptions = numeric,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    )
}

/** The saved item's active batches; a row opens it for editing. */
@Composable
fun BatchSection(
    batches: List<BatchUiState>,
    baseUomName: String,
    onEvent: (ItemsUiAction) -> Unit
) {
    // The top padding separates this section from the form fields above it.
    Column(Modifier.fillMaxWidth().padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Batches", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // Adding is always open, even with batches listed; the dialog then carries the "Add
            // Opening Batch" title because the form is not in editing mode.
            TextButton(onClick = { onEvent(ItemsUiAction.ShowAddBatchDialog) }) { Text("+ Opening batch") }
        }
        // With an empty list only this line shows, because the forEach below draws nothing.
        if (batches.isEmpty()) {
            Text("No batches yet.", style = MaterialTheme.typography.bodySmall)
        }
        // Each card sends SelectBatchForEdit with its own batch, which opens the dialog in edit
        // mode.
        batches.forEach { batch ->
            Card(Modifier.fillMaxWidth().clickable { onEvent(ItemsUiAction.SelectBatchForEdit(batch)) }) {
                Row(
                    Modifier.fillMaxWidth().padding(12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column {
                        Text(batch.batchNumber, fontWeight = FontWeight.Bold)
                        // A blank expiry is shown as a dash, so the row never reads just "Exp".
                        Text("Exp ${batch.expiryDisplay.ifBlank { "—" }}", style = MaterialTheme.typography.bodySmall)
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        // Stock and prices appear exactly as the batch state formats them; no
                        // rounding or unit conversion is done here.
                        Text("${batch.currentStockBase} $baseUomName")
                        Text(
                            "MRP ${batch.mrpPerBase} · Cost ${batch.purchasePricePerBase}",
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }
}
