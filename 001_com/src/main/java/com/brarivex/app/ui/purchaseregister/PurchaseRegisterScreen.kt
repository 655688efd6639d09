package com.brarivex.app.ui.purchaseregister

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.common.REGISTER_DETAIL_WEIGHT
import com.brarivex.app.ui.common.REGISTER_LIST_WEIGHT
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.SortableHeaderCell
import com.brarivex.app.ui.common.SummaryRow
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Purchase register: supplier bills over a date range with bill-number search, supplier filter,
 * date/amount sort, export, and the selected bill's lines beside the list.
 */
@Composable
fun PurchaseRegisterScreen(viewModel: PurchaseRegisterViewModel = koinViewModel()) {
    val stateHolder = viewModel.state.collectAsStateWithLifecycle()
    val state by stateHolder
    val snackbarHostState = remember { SnackbarHostState() }
    // The register reports through a message in its state; it is cleared once shown.
    LaunchedEffect(state.message) {
        state.message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.onEvent(PurchaseRegisterAction.DismissMessage)
        }
    }
    // A day opened from the Daily Sales report narrows the range to that day.
    val navigator = koinInject<DesktopNavigator>()
    val openToDay by navigator.pendingPurchaseRegisterDay.collectAsStateWithLifecycle()
    LaunchedEffect(openToDay) {
        openToDay?.let { day ->
            viewModel.onEvent(PurchaseRegisterAction.PickFromDate(day))
            viewModel.onEvent(PurchaseRegisterAction.PickToDate(day))
            navigator.clearPendingPurchaseRegisterDay()
        }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Row(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Column(Modifier.weight(REGISTER_LIST_WEIGHT).fillMaxHeight()) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("Purchase Register", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                    ExportDropdownButton(onExport = { viewModel.onEvent(PurchaseRegisterAction.Export(it)) })
                }
                Spacer(Modifier.height(12.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    DateInputField(
                        rawText = state.fromDateText,
                        onRawTextChange = { viewModel.onEvent(PurchaseRegisterAction.UpdateFromDateText(it)) },
                        epochMillis = state.fromDate,
                        onDatePicked = { viewModel.onEvent(PurchaseRegisterAction.PickFromDate(it)) },
                        label = "From",
                        modifier = Modifier.weight(1f),
                    )
                    DateInputField(
                        rawText = state.toDateText,
                        onRawTextChange = { viewModel.onEvent(PurchaseRegisterAction.UpdateToDateText(it)) },
                        epochMillis = state.toDate,
                        onDatePicked = { viewModel.onEvent(PurchaseRegisterAction.PickToDate(it)) },
                        label = "To",
                        modifier = Modifier.weight(1f),
                    )
                }
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    MultiSelectDropdownField(
                        label = "Supplier",
                        options = state.filteredSupplierNames,
                        selected = state.selectedSuppliers,
                        searchQuery = state.supplierSearchQuery,
                        onSearchQueryChange = { viewModel.onEvent(PurchaseRegisterAction.UpdateSupplierSearch(it)) },
                        onToggle = { viewModel.onEvent(PurchaseRegisterAction.ToggleSupplierFilter(it)) },
                        onClear = { viewModel.onEvent(PurchaseRegisterAction.ClearSupplierFilter) },
                        modifier = Modifier.weight(0.5f),
                    )
                    DistroTextField(
                        value = state.searchQuery,
                        onValueChange = { viewModel.onEvent(PurchaseRegisterAction.UpdateSearch(it)) },
                        modifier = Modifier.weight(0.5f),
                        placeholder = searchInvoiceLabel,
                        leadingIcon = searchIcon,
                        singleLine = true,
                    )
                }
                Spacer(Modifier.height(12.dp))
                Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp)) {
                    SortableHeaderCell(
                        label = "Date",
                        isActive = state.sortField == PurchaseSortField.DATE,
                        direction = state.sortDirection,
                        onClick = { viewModel.onEvent(PurchaseRegisterAction.ToggleSort(PurchaseSortField.DATE)) },
                        modifier = Modifier.weight(0.2f),
                    )
                    Cell("Bill No.", 0.25f, bold = true)
                    Cell("Supplier", 0.35f, bold = true)
                    SortableHeaderCell(
                        label = "Total",
                        isActive = state.sortField == PurchaseSortField.AMOUNT,
                        direction = state.sortDirection,
                        onClick = { viewModel.onEvent(PurchaseRegisterAction.ToggleSort(PurchaseSortField.AMOUNT)) },
                        modifier = Modifier.weight(0.2f),
                        textAlign = TextAlign.End,
                    )
                }
                HorizontalDivider()
                if (state.purchaseRows.isEmpty()) {
                    Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Text("No purchase bills found", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                } else {
                    val rowContent = PurchaseItemContent(state.purchaseRows, viewModel, stateHolder)
                    LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
                        items(state.purchaseRows.size, key = { state.purchaseRows[it].invoice.id }) { rowContent.invoke(this, it) }
                    }
                }
                HorizontalDivider()
                Text(
                    "${state.purchaseRows.size} bills · ₹%.2f".format(state.purchaseRows.sumOf { it.invoice.grandTotal }),
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(8.dp),
                )
            }
            Spacer(Modifier.width(16.dp))
            Card(Modifier.weight(REGISTER_DETAIL_WEIGHT).fillMaxHeight()) {
                val invoice = state.selectedInvoice
                if (invoice == null) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Select a bill to view details", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                } else {
                    Column(Modifier.padding(16.dp)) {
                        Text("Purchase Bill ${invoice.invoiceNumber}", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        Text("Supplier: ${state.supplierName}", style = MaterialTheme.typography.bodyMedium)
                        Text("Date: ${RegisterDateUtils.formatDate(invoice.timestamp)}", style = MaterialTheme.typography.bodySmall)
                        Spacer(Modifier.height(8.dp))
                        Row(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant).padding(4.dp)) {
                            Cell("Item", 0.3f, bold = true); Cell("Batch", 0.18f, bold = true)
                            Cell("Qty", 0.12f, TextAlign.End, true); Cell("Rate", 0.14f, TextAlign.End, true)
                            Cell("GST%", 0.1f, TextAlign.End, true); Cell("Total", 0.16f, TextAlign.End, true)
                        }
                        if (state.isLoadingLines) {
                            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                        } else {
                            LazyColumn(Modifier.weight(1f)) {
                                items(state.selectedLines) { line ->
                                    Row(Modifier.fillMaxWidth().padding(4.dp)) {
                                        Cell(line.itemName, 0.3f); Cell(line.batchNumber, 0.18f)
                                        Cell("${line.quantity} ${line.uom}", 0.12f, TextAlign.End)
                                        Cell("%.2f".format(line.rate), 0.14f, TextAlign.End)
                                        Cell("%.1f".format(line.gstPercent), 0.1f, TextAlign.End)
                                        Cell("%.2f".format(line.lineTotal), 0.16f, TextAlign.End)
                                    }
                                }
                            }
                        }
                        HorizontalDivider()
                        SummaryRow("Taxable", invoice.subTotal)
                        SummaryRow("CGST", invoice.totalCgst)
                        SummaryRow("SGST", invoice.totalSgst)
                        if (invoice.totalIgst > 0.0) SummaryRow("IGST", invoice.totalIgst)
                        SummaryRow("Grand Total", invoice.grandTotal)
                    }
                }
            }
        }
    }
}

/** One purchase bill in the list; highlighted when selected. */
@Composable
internal fun PurchaseRow(row: PurchaseDisplayRow, isSelected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (isSelected) MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f) else MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Cell(RegisterDateUtils.formatDate(row.invoice.timestamp), 0.2f)
        Cell(row.invoice.invoiceNumber, 0.25f)
        Cell(row.supplierName, 0.35f)
        Cell("₹%.2f".format(row.invoice.grandTotal), 0.2f, TextAlign.End, true)
    }
}

@Composable
private fun RowScope.Cell(text: String, weight: Float, align: TextAlign = TextAlign.Start, bold: Boolean = false) {
    Text(
        text,
        Modifier.weight(weight),
        style = if (bold) MaterialTheme.typography.labelMedium else MaterialTheme.typography.bodySmall,
        fontWeight = if (bold) FontWeight.SemiBold else null,
        textAlign = align,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
