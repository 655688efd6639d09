/*
 * Renders a two-pane sales register: the left pane lists invoices filtered by date range, selected
 * customers and invoice-number search, with sortable Date and Total columns, and the right pane
 * shows the lines of the selected invoice. Every value on screen comes from the single state
 * object exposed by SalesRegisterViewModel, and every user input goes back as a
 * SalesRegisterAction through onEvent, so the composables keep no filter, sort or selection state
 * of their own. One-shot effects from the view model appear as snackbar messages. A request from
 * DesktopNavigator for a specific day is turned into From and To picks and then cleared.
 * InvoiceListHeader and InvoiceRow use the same column weights, so header cells line up with row
 * cells.
 */
package com.brarivex.app.ui.salesregister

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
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
import com.brarivex.app.ui.common.InvoiceDetailPanel
import com.brarivex.app.ui.common.InvoiceLineItem
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.common.SortDirection
import com.brarivex.app.ui.common.dueColor
import com.brarivex.app.ui.common.dueLabel
import com.brarivex.app.ui.vanloading.color
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Sales Register screen — date-range invoice list with customer filter,
 * search, and an inline invoice detail panel on the right side.
 *
 * The list can be sorted by date and by total; each row carries a
 * delivery label and a due label.
 */
@Composable
fun SalesRegisterScreen(
    viewModel: SalesRegisterViewModel = koinViewModel()
) {
    // Collecting with collectAsStateWithLifecycle pauses collection while the lifecycle is below
    // STARTED, and each new state value recomposes the screen; invoiceRows and
    // filteredCustomerNames are read once here and used below.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val invoiceRows = state.invoiceRows
    val filteredCustomerNames = state.filteredCustomerNames
    // remember keeps one SnackbarHostState across recompositions; without it every recomposition
    // would create a new host and drop a snackbar that is already showing.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, this collector starts once when the screen enters composition and is
    // cancelled when it leaves. Because showSnackbar suspends until the message is dismissed and
    // collect handles one item at a time, a second message is not shown until the first one is
    // gone.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is SalesRegisterEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    // Apply a pending day request from the navigator: collapse the date
    // range to that day, then clear the request.
    val navigator = koinInject<DesktopNavigator>()
    // A null value means no day is pending; any other value is epoch millis that is passed
    // straight to the date pick actions.
    val openToDay by navigator.pendingSalesRegisterDay.collectAsStateWithLifecycle()
    // Keyed on openToDay, this effect runs again whenever the pending value changes, including the
    // change back to null after clearing, where the let block is skipped.
    LaunchedEffect(openToDay) {
        openToDay?.let { day ->
            viewModel.onEvent(SalesRegisterAction.PickFromDate(day))
            // Both picks receive the same day value, so the range starts and ends on the requested
            // day; From is sent before To.
            viewModel.onEvent(SalesRegisterAction.PickToDate(day))
            // Clearing resets the pending value to null, so a later request for the same day is a
            // new value and restarts the effect; without the reset, an identical day would leave
            // the key unchanged and would not be applied again.
            navigator.clearPendingSalesRegisterDay()
        }
    }

    // The Scaffold padding reserves room for its slots, such as the snackbar host, and the fixed
    // 16.dp inset is added on top of it.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start
            ,
            verticalAlignment = Alignment.Top
        ) {
            // Left panel: Invoice list — 55%
            Column(modifier = Modifier.weight(0.55f).fillMaxHeight()) {
                // The title sits on the left and the export button on the right; the chosen export
                // format is passed unchanged inside the Export action.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Sales Register",
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold
                    )
                    ExportDropdownButton(
                        onExport = { format -> viewModel.onEvent(SalesRegisterAction.Export(format)) }
                    )
                }

                Spacer(Modifier.height(12.dp))

                // Date range pickers (From / To) — typed + calendar dual input.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Typed text and calendar picks are separate actions: the field shows
                    // state.fromDateText as the raw text and receives state.fromDate as epoch
                    // millis, so the view model decides how typing and picking update each other.
                    // The To field below works the same way.
                    DateInputField(
                        rawText = state.fromDateText,
                        onRawTextChange = { viewModel.onEvent(SalesRegisterAction.UpdateFromDateText(it)) },
                        epochMillis = state.fromDate,
                        onDatePicked = { viewModel.onEvent(SalesRegisterAction.PickFromDate(it)) },
                        label = "From",
                        modifier = Modifier.weight(1f)
                    )
                    DateInputField(
                        rawText = state.toDateText,
                        onRawTextChange = { viewModel.onEvent(SalesRegisterAction.UpdateToDateText(it)) },
                        epochMillis = state.toDate,
                        onDatePicked = { viewModel.onEvent(SalesRegisterAction.PickToDate(it)) },
                        label = "To",
                        modifier = Modifier.weight(1f)
                    )
                }

                Spacer(Modifier.height(8.dp))

                // Customer filter (multi-select) + search
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Options come from filteredCustomerNames, which the view model derives. The
                    // dropdown's own search box edits customerSearchQuery, which is separate from
                    // the invoice-number search next to it, and toggling or clearing goes through
                    // the view model rather than changing selected here.
                    MultiSelectDropdownField(
                        label = "Customer",
                        options = filteredCustomerNames,
                        selected = state.selectedCustomers,
                        searchQuery = state.customerSearchQuery,
                        onSearchQueryChange = { viewModel.onEvent(SalesRegisterAction.UpdateCustomerSearch(it)) },
                        onToggle = { viewModel.onEvent(SalesRegisterAction.ToggleCustomerFilter(it)) },
                        onClear = { viewModel.onEvent(SalesRegisterAction.ClearCustomerFilter) },
                        modifier = Modifier.weight(0.5f)
                    )
                    // Each keystroke sends UpdateSearch; the two 0.5 weights split the row evenly
                    // between the customer dropdown and this field.
                    DistroTextField(
                        value = state.searchQuery,
                        onValueChange = { viewModel.onEvent(SalesRegisterAction.UpdateSearch(it)) },
                        modifier = Modifier.weight(0.5f),
                        placeholder = { Text("Search invoice number…") },
                        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                        singleLine = true
                    )
                }

                Spacer(Modifier.height(12.dp))

                // Sortable column header row.
                InvoiceListHeader(
                    sortField = state.sortField,
                    sortDirection = state.sortDirection,
                    onToggleSort = { viewModel.onEvent(SalesRegisterAction.ToggleSort(it)) }
                )
                HorizontalDivider()

                // Invoice list
                if (invoiceRows.isEmpty()) {
                    // This placeholder appears whenever invoiceRows is empty, whether there are no
                    // invoices or the filters exclude all of them, and it takes the remaining
                    // height of the left pane.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "No invoices found",
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Keying items by invoice.id keeps each row's identity when the list is
                        // re-sorted or filtered. LazyColumn rejects duplicate keys, so ids must be
                        // unique within invoiceRows. Selection is also matched by id, so the
                        // highlight follows the invoice to its new position after a sort.
                        items(invoiceRows, key = { it.invoice.id }) { row ->
                            InvoiceRow(
                                row = row,
                                isSelected = state.selectedInvoice?.id == row.invoice.id,
                                onClick = { viewModel.onEvent(SalesRegisterAction.SelectInvoice(row.invoice)) }
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.width(16.dp))

            // Right panel: Invoice detail (or placeholder) — 45%
            Card(
                modifier = Modifier.weight(0.45f).fillMaxHeight()
            ) {
                // With no selected invoice, the right card shows a prompt instead of the detail
                // panel.
                if (state.selectedInvoice == null) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "Select an invoice to view details",
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                } else {
                    // The view model's line objects are copied field by field into InvoiceLineItem
                    // for the shared panel. isLoadingLines and isSharing are passed through as
                    // they are, and reprint and share are sent back as actions, so the panel
                    // itself does not load or share anything.
                    InvoiceDetailPanel(
                        invoice = state.selectedInvoice!!,
                        customerName = state.customerName,
                        lines = state.selectedLines.map { it ->
                            InvoiceLineItem(
                                itemName = it.itemName,
                                batchNumber = it.batchNumber,
                                quantity = it.quantity,
                                uom = it.uom,
                                rate = it.rate,
                                taxPercent = it.taxPercent,
                                lineTotal = it.lineTotal,
                                deliveredLabel = it.deliveredLabel,
                                isShortDelivered = it.isShortDelivered
                            )
                        },
                        isLoading = state.isLoadingLines,
                        onReprint = { viewModel.onEvent(SalesRegisterAction.Reprint) },
                        modifier = Modifier.fillMaxSize(),
                        onShare = { viewModel.onEvent(SalesRegisterAction.ShareOnWhatsApp) },
                        isSharing = state.isSharing
                    )
                }
            }
        }
    }
}

/**
 * The header weights 0.15, 0.2, 0.19, 0.15, 0.16 and 0.15 add up to 1.0 and match the cell weights
 * in InvoiceRow, so changing one column means changing both. Only Date and Total can be clicked
 * for sorting; the other headers are plain text.
 */
@Composable
private fun InvoiceListHeader(
    sortField: SortField,
    sortDirection: SortDirection,
    onToggleSort: (SortField) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SortableHeaderCell(
            label = "Date",
            field = SortField.DATE,
            currentField = sortField,
            currentDirection = sortDirection,
            onToggle = onToggleSort,
            modifier = Modifier.weight(0.15f),
        )
        Text("Invoice No", modifier = Modifier.weight(0.2f), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
        Text("Customer", modifier = Modifier.weight(0.19f), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
        Text("Delivery", modifier = Modifier.weight(0.15f), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
        Text("Due", modifier = Modifier.weight(0.16f), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
        SortableHeaderCell(
            label = "Total",
            field = SortField.AMOUNT,
            currentField = sortField,
            currentDirection = sortDirection,
            onToggle = onToggleSort,
            modifier = Modifier.weight(0.15f),
            textAlign = TextAlign.End,
        )
    }
}

/**
 * The whole cell is clickable and sends only its own field; the view model decides whether that
 * flips the direction or switches the field. For example, with sortField AMOUNT and DESC, the
 * Total cell shows a primary-coloured label with a down arrow, while Date shows a plain label and
 * no arrow.
 */
@Composable
private fun SortableHeaderCell(
    label: String,
    field: SortField,
    currentField: SortField,
    currentDirection: SortDirection,
    onToggle: (SortField) -> Unit,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
) {
    val isActive = currentField == field
    Row(
        modifier = modifier.clickable { onToggle(field) },
        horizontalArrangement = if (textAlign == TextAlign.End) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelMedium,
            color = if (isActive) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurface,
        )
        if (isActive) {
            Icon(
                imageVector = if (currentDirection == SortDirection.DESC) Icons.Default.ArrowDownward
                              else Icons.Default.ArrowUpward,
                contentDescription = if (currentDirection == SortDirection.DESC) "Descending" else "Ascending",
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

/**
 * Draws one invoice row. Each cell uses the same weight as its header column, and the whole row is
 * clickable. It is internal, so other files in the module can reuse it, and it formats the date
 * with SalesRegisterViewModel.formatDate.
 */
@Composable
internal fun InvoiceRow(row: InvoiceDisplayRow, isSelected: Boolean, onClick: () -> Unit) {
    val invoice = row.invoice
    val bgColor = if (isSelected) {
        // Selected rows get primaryContainer at 40% opacity as a light tint; all other rows use
        // the plain surface colour.
        MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f)
    } else {
        MaterialTheme.colorScheme.surface
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bgColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = SalesRegisterViewModel.formatDate(invoice.timestamp),
            modifier = Modifier.weight(0.15f),
            style = MaterialTheme.typography.bodySmall
        )
        // Invoice number, with the conversion note on a second line
        // when the row has one.
        Column(
            modifier = Modifier.weight(0.20f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Long invoice numbers are cut to one line with an ellipsis so that every row keeps
            // the same column layout.
            Text(
                text = invoice.invoiceNumber,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // When conversionNote is null, only the invoice number is shown; a note adds a second
            // one-line caption under it.
            row.conversionNote?.let { note ->
                Text(
                    text = note,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        Text(
            text = row.customerName,
            modifier = Modifier.weight(0.19f),
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Delivery state label, tinted by state.
        val deliveryLabel = row.deliveryState?.label ?: "—"
        // When deliveryState is null, the cell shows a dash in onSurfaceVariant; otherwise it uses
        // the state's label and the color() extension imported from the van loading package.
        val deliveryColor = row.deliveryState?.let { it.color() }
        Text(
            text = deliveryLabel,
            modifier = Modifier.weight(0.15f),
            style = MaterialTheme.typography.bodySmall,
            color = deliveryColor ?: MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Due pill text.
        val payment = row.payment
        // A null payment shows a dash, and dueColor is given a null dueState in that case, so it
        // must handle null.
        val dueText = payment?.let { dueLabel(it) } ?: "—"
        Text(
            text = dueText,
            modifier = Modifier.weight(0.16f),
            style = MaterialTheme.typography.bodySmall,
            color = dueColor(payment?.dueState),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The total is formatted with two decimals and no thousands separators; for example,
        // 1234.5 is shown as ₹1234.50. It is right-aligned to sit under the Total header.
        Text(
            text = "₹" + "%.2f".format(invoice.grandTotal),
            modifier = Modifier.weight(0.15f),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.End
        )
    }
}
