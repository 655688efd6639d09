package com.brarivex.app.ui.partyledger

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.repository.LedgerEntry
import com.brarivex.app.repository.LedgerInvoiceDetail
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.InvoiceLineItem
import com.brarivex.app.ui.common.InvoiceLineItemsTable
import com.brarivex.app.ui.common.REGISTER_DETAIL_WEIGHT
import com.brarivex.app.ui.common.REGISTER_LIST_WEIGHT
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.ReprintShareButtons
import com.brarivex.app.ui.common.SummaryRow
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

private val LEDGER_COLUMNS = LedgerColumns(date = 96.dp, charge = 110.dp, credit = 110.dp, balance = 120.dp)

/**
 * Party ledger: pick a customer or supplier and a date range to see the running statement;
 * selecting a bill shows its lines with reprint and WhatsApp share.
 */
@Composable
fun PartyLedgerScreen(viewModel: PartyLedgerViewModel = koinViewModel()) {
    val stateHolder = viewModel.state.collectAsStateWithLifecycle()
    val state by stateHolder
    val snackbarHostState = remember { SnackbarHostState() }
    val onEvent = remember(viewModel) { PartyLedgerEventHandler(viewModel) }
    LaunchedEffect(Unit) { viewModel.effect.collect(SnackbarEffectCollector(snackbarHostState)) }

    // A ledger opened from another report (Customer Performance) selects that party once the
    // party list has loaded.
    val navigator = koinInject<DesktopNavigator>()
    val pendingParty by navigator.pendingLedgerParty.collectAsStateWithLifecycle()
    LaunchedEffect(pendingParty, state.parties) {
        val (partyId, _) = pendingParty ?: return@LaunchedEffect
        val option = state.parties.firstOrNull { it.id == partyId } ?: return@LaunchedEffect
        onEvent(PartyLedgerAction.SelectParty(option))
        navigator.clearPendingLedgerParty()
    }

    val wording = LedgerWording.forParty(state.selectedParty?.type != PartyType.SUPPLIER)
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Row(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Column(Modifier.weight(REGISTER_LIST_WEIGHT).fillMaxHeight()) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("Party Ledger", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                    ExportDropdownButton(onExport = { onEvent(PartyLedgerAction.Export(it)) })
                }
                Spacer(Modifier.height(12.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    DistroTextField(
                        value = state.partyQuery,
                        onValueChange = { onEvent(PartyLedgerAction.UpdatePartyQuery(it)) },
                        label = { Text("Party") },
                        singleLine = true,
                        modifier = Modifier.weight(1.4f),
                    )
                    DateInputField(
                        rawText = state.fromDateText,
                        onRawTextChange = { onEvent(PartyLedgerAction.UpdateFromDateText(it)) },
                        epochMillis = state.fromDate,
                        onDatePicked = { onEvent(PartyLedgerAction.PickFromDate(it)) },
                        label = "From",
                        modifier = Modifier.weight(1f),
                    )
                    DateInputField(
                        rawText = state.toDateText,
                        onRawTextChange = { onEvent(PartyLedgerAction.UpdateToDateText(it)) },
                        epochMillis = state.toDate,
                        onDatePicked = { onEvent(PartyLedgerAction.PickToDate(it)) },
                        label = "To",
                        modifier = Modifier.weight(1f),
                    )
                }
                // While no party is chosen, the matching parties are offered under the search.
                if (state.selectedParty == null) {
                    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 240.dp)) {
                        items(state.filteredParties, key = { it.id }) { party ->
                            Text(
                                "${party.name}  (${party.type.name.lowercase()})",
                                Modifier.fillMaxWidth().clickable { onEvent(PartyLedgerAction.SelectParty(party)) }.padding(8.dp),
                            )
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp)) {
                    Text("Date", Modifier.width(LEDGER_COLUMNS.date), style = MaterialTheme.typography.labelMedium)
                    Text("Particulars", Modifier.weight(1f), style = MaterialTheme.typography.labelMedium)
                    Text(wording.chargeHeading, Modifier.width(LEDGER_COLUMNS.charge), style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.End)
                    Text(wording.creditHeading, Modifier.width(LEDGER_COLUMNS.credit), style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.End)
                    Text("Balance", Modifier.width(LEDGER_COLUMNS.balance), style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.End)
                }
                HorizontalDivider()
                when {
                    state.isLoading -> Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    state.ledgerEntries.isEmpty() -> Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Text(
                            if (state.selectedParty == null) "Choose a party to see its ledger" else "No entries in this period",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    else -> {
                        val rowContent = PartyLedgerItemContent(state.ledgerEntries, LEDGER_COLUMNS, viewModel, stateHolder)
                        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
                            items(state.ledgerEntries.size, key = { state.ledgerEntries[it].id }) { rowContent(this, it) }
                        }
                    }
                }
                HorizontalDivider()
                Row(
                    Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant).padding(horizontal = 8.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    Text("${wording.totalChargesLabel}: ₹%.2f".format(state.totalCharges))
                    Text("${wording.totalCreditsLabel}: ₹%.2f".format(state.totalPayments))
                    Text(
                        "${wording.closingLabel(state.closingBalance)}: ₹%.2f".format(wording.closingAmount(state.closingBalance)),
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Spacer(Modifier.width(16.dp))
            Card(Modifier.weight(REGISTER_DETAIL_WEIGHT).fillMaxHeight()) {
                val detail = state.invoiceDetail
                when {
                    state.isLoadingDetail -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    detail == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Select a bill to view its lines", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    else -> LedgerDetailPanel(detail, state.isReprinting, state.isSharing, onEvent)
                }
            }
        }
    }
}

@Composable
private fun LedgerDetailPanel(
    detail: LedgerInvoiceDetail,
    isReprinting: Boolean,
    isSharing: Boolean,
    onEvent: (PartyLedgerAction) -> Unit,
) {
    Column(Modifier.padding(16.dp)) {
        Text("Bill ${detail.invoiceNumber}", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text("Party: ${detail.partyName}", style = MaterialTheme.typography.bodyMedium)
        Text("Date: ${RegisterDateUtils.formatDate(detail.date)}", style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(8.dp))
        InvoiceLineItemsTable(
            lines = detail.lines.map {
                InvoiceLineItem(it.itemName, it.batchNumber, it.quantity, it.uom.displayName, it.rate, it.taxPercent, it.lineTotal)
            },
            isLoading = false,
            showTax = detail.isTaxDocument,
            modifier = Modifier.weight(1f),
        )
        HorizontalDivider()
        SummaryRow("Taxable", detail.subTotal)
        if (detail.isTaxDocument) {
            SummaryRow("CGST", detail.totalCgst)
            SummaryRow("SGST", detail.totalSgst)
            if (detail.totalIgst > 0.0) SummaryRow("IGST", detail.totalIgst)
        }
        if (detail.cashDiscount > 0.0) SummaryRow("Cash Discount", -detail.cashDiscount)
        SummaryRow("Grand Total", detail.grandTotal)
        Spacer(Modifier.height(12.dp))
        ReprintShareButtons(
            documentLabel = "Bill",
            onReprint = { onEvent(PartyLedgerAction.ReprintInvoice) },
            onShare = { onEvent(PartyLedgerAction.ShareOnWhatsApp) },
            isSharing = isSharing,
            isReprinting = isReprinting,
        )
    }
}

/** One ledger entry; opening-balance rows get no click handler. */
@Composable
internal fun LedgerRow(entry: LedgerEntry, columns: LedgerColumns, isSelected: Boolean, onSelect: (() -> Unit)?) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (isSelected) MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f) else MaterialTheme.colorScheme.surface)
            .then(if (onSelect != null) Modifier.clickable(onClick = onSelect) else Modifier)
            .padding(horizontal = 8.dp, vertical = 10.dp),
    ) {
        Text(RegisterDateUtils.formatDate(entry.date), Modifier.width(columns.date), style = MaterialTheme.typography.bodySmall)
        Text(entry.particulars, Modifier.weight(1f), style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(
            if (entry.chargeAmount > 0) "₹%.2f".format(entry.chargeAmount) else "",
            Modifier.width(columns.charge), style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.End,
        )
        Text(
            if (entry.paymentAmount > 0) "₹%.2f".format(entry.paymentAmount) else "",
            Modifier.width(columns.credit), style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.End,
        )
        Text(
            "₹%.2f".format(entry.runningBalance),
            Modifier.width(columns.balance), style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.End,
        )
    }
}
