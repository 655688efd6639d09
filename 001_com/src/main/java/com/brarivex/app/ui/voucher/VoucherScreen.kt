/*
 * Draws the voucher entry screen from two VoucherViewModel flows: the form state and a separate
 * list of matching parties. A fixed-width left column holds the form: voucher type, party, amount,
 * payment details and Save. For receipts, a right-hand AllocationPanel spreads the amount across
 * the customer's open bills. Every edit goes to the view model as a VoucherAction, and fields show
 * only what comes back in state. Apply-credit mode reshapes the form: payment mode, reference and
 * remarks are hidden, and the amount becomes the credit to apply.
 */
package com.brarivex.app.ui.voucher

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.ItemSearchField
import com.brarivex.app.ui.common.RegisterDateUtils
import org.koin.compose.viewmodel.koinViewModel

/**
 * The MONEY › Voucher Entry tab: receive money from a customer (allocated bill-wise, or applying
 * credit already on account) or pay a supplier.
 */
@Composable
fun VoucherScreen(viewModel: VoucherViewModel = koinViewModel()) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Party suggestions come from their own flow rather than from state, so the search list
    // updates on its own emissions.
    val parties by viewModel.filteredParties.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val partyFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val onEvent = viewModel::onEvent

    // Keyed on the message text, so it runs again only when the text changes. It clears the
    // message after the snackbar is dismissed or times out.
    LaunchedEffect(state.message) {
        state.message?.let {
            snackbarHostState.showSnackbar(it)
            onEvent(VoucherAction.DismissMessage)
        }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Row(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            // ── The voucher form ──────────────────────────────────────────────
            Column(
                Modifier.width(420.dp).fillMaxHeight().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // One chip for each VoucherType. The selected chip is the state's voucherType, and
                // a click sends SwitchType.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    VoucherType.entries.forEach { type ->
                        FilterChip(
                            selected = state.voucherType == type,
                            onClick = { onEvent(VoucherAction.SwitchType(type)) },
                            label = { Text(type.displayName) },
                        )
                    }
                }
                // The same field serves both voucher types. Only the label changes: "Customer *"
                // for RECEIPT, "Supplier *" otherwise.
                ItemSearchField(
                    query = state.partySearchQuery,
                    onQueryChange = { onEvent(VoucherAction.UpdatePartySearch(it)) },
                    filteredItems = parties,
                    displayName = { it.name },
                    onItemSelected = { onEvent(VoucherAction.SelectParty(it.id, it.name)) },
                    focusRequester = partyFocusRequester,
                    focusManager = focusManager,
                    modifier = Modifier.fillMaxWidth(),
                    label = if (state.voucherType == VoucherType.RECEIPT) "Customer *" else "Supplier *",
                )
                // A blank selectedPartyId means no party is chosen yet, so the balances stay
                // hidden until one is picked.
                if (state.voucherType == VoucherType.RECEIPT && state.selectedPartyId.isNotBlank()) {
                    Text(
                        "Outstanding ₹${formatMoney(state.totalOutstanding)} · On account ₹${formatMoney(state.existingCredit)}",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The 0.005 threshold treats less than half a paisa as zero, so free credit of
                    // 0.003 with the mode off hides the switch. The switch also stays visible
                    // while the mode is on, so it can be turned off after the free credit falls to
                    // zero.
                    if (state.unpinnedCredit > 0.005 || state.applyCreditMode) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Switch(
                                checked = state.applyCreditMode,
                                onCheckedChange = { onEvent(VoucherAction.SetApplyCreditMode(it)) },
                            )
                            Spacer(Modifier.width(8.dp))
                            Text("Apply credit on account (₹${formatMoney(state.unpinnedCredit)} free)")
                        }
                    }
                }
                // The same amount text means cash received or paid, or credit to apply, depending
                // on the mode. It turns red when creditCeilingExceeded is true.
                DistroTextField(
                    value = state.amount,
                    onValueChange = { onEvent(VoucherAction.UpdateAmount(it)) },
                    label = { Text(if (state.applyCreditMode) "Credit to apply (₹) *" else "Amount (₹) *") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    isError = state.creditCeilingExceeded,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Payment mode, reference and remarks apply only when money changes hands, so they
                // are hidden when credit is applied.
                if (!state.applyCreditMode) {
                    Text("Payment Mode", style = MaterialTheme.typography.labelMedium)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        PaymentMode.entries.forEach { mode ->
                            FilterChip(
                                selected = state.paymentMode == mode,
                                onClick = { onEvent(VoucherAction.UpdatePaymentMode(mode)) },
                                label = { Text(mode.displayName) },
                            )
                        }
                    }
                    DistroTextField(
                        value = state.referenceNo,
                        onValueChange = { onEvent(VoucherAction.UpdateReferenceNo(it)) },
                        label = { Text("Reference No. (cheque / UTR)") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    DistroTextField(
                        value = state.remarks,
                        onValueChange = { onEvent(VoucherAction.UpdateRemarks(it)) },
                        label = { Text("Remarks") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                state.allocationError?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                // Enabled only by canSave. Saving does not disable it by itself.
                Button(
                    onClick = { onEvent(VoucherAction.Save) },
                    enabled = state.canSave,
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                ) {
                    // The first matching case wins. For example, isSaving true with apply-credit
                    // on shows "Saving...", and a supplier payment falls through to "SAVE
                    // PAYMENT".
                    Text(
                        when {
                            state.isSaving -> "Saving..."
                            state.applyCreditMode -> "APPLY CREDIT"
                            state.voucherType == VoucherType.RECEIPT -> "SAVE RECEIPT"
                            else -> "SAVE PAYMENT"
                        },
                    )
                }
            }
            Spacer(Modifier.width(16.dp))
            // ── Bill-wise allocation (customer receipts only) ─────────────────
            if (state.voucherType == VoucherType.RECEIPT) {
                // Shown for receipts only. The weight gives the panel all the width left after the
                // 420 dp form and the 16 dp spacer.
                AllocationPanel(state, onEvent, Modifier.weight(1f).fillMaxHeight())
            }
        }
    }
}

/**
 * Shows one row per bill from state.allocationRows, with a checkbox, outstanding amount and an
 * editable amount, then a one-line total of what is allocated and what stays on account.
 */
@Composable
private fun AllocationPanel(state: VoucherUiState, onEvent: (VoucherAction) -> Unit, modifier: Modifier) {
    Column(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Against bills", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // Reset appears only after the user has changed the selection by hand.
            if (state.selectionTouched) {
                TextButton(onClick = { onEvent(VoucherAction.ResetAllocation) }) { Text("Reset (oldest first)") }
            }
        }
        Row(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
                .padding(horizontal = 8.dp, vertical = 8.dp),
        ) {
            // The 48 dp gap matches the checkbox width in the data rows, and the equal weights
            // line the headings up over their columns.
            Spacer(Modifier.width(48.dp))
            Text("Bill No.", Modifier.weight(1f))
            Text("Date", Modifier.weight(1f))
            Text("Outstanding", Modifier.weight(1f), textAlign = TextAlign.End)
            Text("Amount", Modifier.weight(1f), textAlign = TextAlign.End)
        }
        HorizontalDivider()
        val rows = state.allocationRows
        // The weighted Box takes the height left over, so the total line below always stays
        // visible.
        Box(Modifier.weight(1f)) {
            if (rows.isEmpty()) {
                // Tells the two empty cases apart: no customer picked, or a customer with no open
                // bills.
                Text(
                    if (state.selectedPartyId.isBlank()) "Pick a customer to see their open bills."
                    else "No open bills — the amount is kept on account.",
                    modifier = Modifier.padding(12.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                LazyColumn {
                    // Rows are keyed by invoiceId, so each bill may appear only once.
                    items(rows, key = { it.bill.invoiceId }) { row ->
                        Row(
                            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Checkbox(
                                checked = row.selected,
                                onCheckedChange = { onEvent(VoucherAction.ToggleBill(row.bill.invoiceId)) },
                                modifier = Modifier.width(48.dp),
                            )
                            Text(row.bill.invoiceNumber, Modifier.weight(1f))
                            Text(RegisterDateUtils.formatDate(row.bill.date), Modifier.weight(1f))
                            Text("₹${formatMoney(row.bill.outstanding)}", Modifier.weight(1f), textAlign = TextAlign.End)
                            // Shows the typed text, not a parsed number, so partial input
                            // survives. The field turns red when the row's amount exceeds its
                            // outstanding.
                            DistroTextField(
                                value = row.amountText,
                                onValueChange = { onEvent(VoucherAction.UpdateBillAmount(row.bill.invoiceId, it)) },
                                isError = row.exceedsOutstanding,
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                modifier = Modifier.weight(1f).padding(start = 8.dp),
                            )
                        }
                        HorizontalDivider()
                    }
                }
            }
        }
        // Only ticked rows with an amount above zero go into the summary. A null summary adds no
        // dash part.
        val summary = allocationSummary(rows.filter { it.selected && it.amount > 0.0 })
        // The on-account part is added only outside apply-credit mode and only when the advance
        // exceeds half a paisa. For example, an advance of 0.004 adds nothing.
        Text(
            "Allocated ₹${formatMoney(state.allocatedTotal)}" +
                (summary?.let { " — $it" } ?: "") +
                if (!state.applyCreditMode && state.advanceAmount > 0.005) "; ₹${formatMoney(state.advanceAmount)} on account" else "",
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = 8.dp),
        )
    }
}
