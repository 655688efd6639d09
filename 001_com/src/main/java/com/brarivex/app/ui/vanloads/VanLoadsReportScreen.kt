/*
 * Renders the van-loads report: a title, two rows of filters, a table of load lines whose columns
 * line up under a header, and a totals footer. Every value shown is read from the view model's
 * uiState. Every user change goes back as a VanLoadsReportAction through onEvent, so the screen
 * keeps no filter state of its own. One-shot messages arrive on the separate effect flow and
 * appear in a snackbar. HeaderText and CellText apply the same column weights and padding, which
 * keeps each header label above its cells.
 */
package com.brarivex.app.ui.vanloads

import com.brarivex.app.ui.common.RegisterDateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.FilterChip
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
import org.koin.compose.viewmodel.koinViewModel
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.common.ReportColumn

// Column weights shared by the header row and the item rows.
private const val W_DATE = 0.08f
/**
 * The ten weights add up to 1.00, so each is that column's share of the row width. In a 1000dp
 * row, W_SHEET gives the sheet column 120dp, 4dp of which is the cell's end padding.
 */
private const val W_SHEET = 0.12f
private const val W_VEHICLE = 0.09f
private const val W_DRIVER = 0.08f
private const val W_PARTY = 0.14f
private const val W_INVOICE = 0.11f
private const val W_ITEM = 0.14f
private const val W_BATCH = 0.08f
private const val W_QTY = 0.08f
private const val W_ACCEPTED = 0.08f

/**
 * The koinViewModel() default resolves the view model from Koin, and a caller can pass its own
 * instance instead.
 */
@Composable
fun VanLoadsReportScreen(viewModel: VanLoadsReportViewModel = koinViewModel()) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED. Each new
    // state recomposes whatever reads uiState.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // remember keeps one SnackbarHostState across recompositions. A fresh one on each pass would
    // lose a snackbar that is already showing.
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on Unit, this effect starts once when the screen enters composition and is cancelled
    // when it leaves. showSnackbar suspends until the snackbar is dismissed or times out, so
    // messages are shown one after another rather than replacing each other.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is VanLoadsReportEffect.Message -> snackbarHostState.showSnackbar(effect.text)
            }
        }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        ReportColumn(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Text(
                "Van Loads",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "Every delivery a van carried, line by line. \"Accepted\" is blank until " +
                    "the van is reconciled — nothing is decided while it is still out.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )

            Spacer(Modifier.height(12.dp))
            // Of this row's six children, only the four text fields carry weights. The chip, the
            // export button and the five 12dp gaps are sized first. The fields then split what is
            // left 18:18:22:22, so 800dp left over gives 180, 180, 220 and 220dp.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Typing and picking send different actions for each date field. Both the raw text
                // and the parsed epochMillis come back through uiState.
                DateInputField(
                    rawText = uiState.fromDateText,
                    onRawTextChange = { viewModel.onEvent(VanLoadsReportAction.UpdateFromDateText(it)) },
                    epochMillis = uiState.fromDate,
                    onDatePicked = { viewModel.onEvent(VanLoadsReportAction.PickFromDate(it)) },
                    label = "From",
                    modifier = Modifier.weight(0.18f),
                )
                DateInputField(
                    rawText = uiState.toDateText,
                    onRawTextChange = { viewModel.onEvent(VanLoadsReportAction.UpdateToDateText(it)) },
                    epochMillis = uiState.toDate,
                    onDatePicked = { viewModel.onEvent(VanLoadsReportAction.PickToDate(it)) },
                    label = "To",
                    modifier = Modifier.weight(0.18f),
                )
                DistroTextField(
                    value = uiState.invoiceSearchQuery,
                    onValueChange = { viewModel.onEvent(VanLoadsReportAction.UpdateInvoiceSearch(it)) },
                    modifier = Modifier.weight(0.22f),
                    label = { Text("Invoice") },
                    singleLine = true,
                )
                DistroTextField(
                    value = uiState.sheetSearchQuery,
                    onValueChange = { viewModel.onEvent(VanLoadsReportAction.UpdateSheetSearch(it)) },
                    modifier = Modifier.weight(0.22f),
                    label = { Text("Sheet") },
                    singleLine = true,
                )
                // The click sends the negation of the value read at that moment. The chip
                // therefore changes only once the view model writes the new value back into
                // uiState.
                FilterChip(
                    selected = uiState.outNowOnly,
                    onClick = { viewModel.onEvent(VanLoadsReportAction.SetOutNowOnly(!uiState.outNowOnly)) },
                    label = { Text("Out now") },
                )
                ExportDropdownButton { format -> viewModel.onEvent(VanLoadsReportAction.Export(format)) }
            }

            Spacer(Modifier.height(8.dp))
            // The three dropdowns have equal weights, so each gets a third of the width left after
            // the two 12dp gaps. Alignment.Top keeps their tops level if one grows taller.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each dropdown takes its options, selection and search text from uiState. It
                // reports search edits, toggles and clearing as separate actions, and the three
                // differ only in which fields and actions they use.
                MultiSelectDropdownField(
                    label = "Customer",
                    options = uiState.filteredCustomerNames,
                    selected = uiState.selectedCustomers,
                    searchQuery = uiState.customerSearchQuery,
                    onSearchQueryChange = { viewModel.onEvent(VanLoadsReportAction.UpdateCustomerSearch(it)) },
                    onToggle = { viewModel.onEvent(VanLoadsReportAction.ToggleCustomer(it)) },
                    onClear = { viewModel.onEvent(VanLoadsReportAction.ClearCustomers) },
                    modifier = Modifier.weight(1f),
                )
                MultiSelectDropdownField(
                    label = "Vehicle",
                    options = uiState.filteredVehicleLabels,
                    selected = uiState.selectedVehicles,
                    searchQuery = uiState.vehicleSearchQuery,
                    onSearchQueryChange = { viewModel.onEvent(VanLoadsReportAction.UpdateVehicleSearch(it)) },
                    onToggle = { viewModel.onEvent(VanLoadsReportAction.ToggleVehicle(it)) },
                    onClear = { viewModel.onEvent(VanLoadsReportAction.ClearVehicles) },
                    modifier = Modifier.weight(1f),
                )
                MultiSelectDropdownField(
                    label = "Item",
                    options = uiState.filteredItemNames,
                    selected = uiState.selectedItems,
                    searchQuery = uiState.itemSearchQuery,
                    onSearchQueryChange = { viewModel.onEvent(VanLoadsReportAction.UpdateItemSearch(it)) },
                    onToggle = { viewModel.onEvent(VanLoadsReportAction.ToggleItem(it)) },
                    onClear = { viewModel.onEvent(VanLoadsReportAction.ClearItems) },
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(Modifier.height(12.dp))
            // The header uses the same weights as the cells below, so each label sits over its
            // column. Carried and Accepted are end-aligned to match the numbers beneath them.
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                HeaderText("Loaded", W_DATE)
                HeaderText("Sheet", W_SHEET)
                HeaderText("Vehicle", W_VEHICLE)
                HeaderText("Driver", W_DRIVER)
                HeaderText("Customer", W_PARTY)
                HeaderText("Invoice", W_INVOICE)
                HeaderText("Item", W_ITEM)
                HeaderText("Batch", W_BATCH)
                HeaderText("Carried", W_QTY, TextAlign.End)
                HeaderText("Accepted", W_ACCEPTED, TextAlign.End)
            }
            HorizontalDivider()

            // The weight(1f) in both branches takes the height left after the fixed-size parts,
            // which keeps the divider and footer at the bottom with or without rows. The empty
            // message depends on outNowOnly, so it names the filter that left the list empty.
            if (uiState.rows.isEmpty()) {
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        if (uiState.outNowOnly) "No vans are out right now."
                        else "No van loads in this period.",
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            } else {
                LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // Every row needs a distinct key, and Compose throws on a duplicate. A bill may
                    // hold two lines of one item and batch, so the row's place completes the key.
                    itemsIndexed(
                        uiState.rows,
                        key = { i, row -> "${row.vanLoadId}-${row.invoiceNumber}-${row.itemName}-${row.batchNumber}-$i" },
                    ) { _, row ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            CellText(RegisterDateUtils.formatDate(row.loadedAt), W_DATE)
                            CellText(row.loadNumber, W_SHEET)
                            CellText(row.vehicleLabel, W_VEHICLE)
                            CellText(row.driverName, W_DRIVER)
                            CellText(row.partyName, W_PARTY, fontWeight = FontWeight.SemiBold)
                            CellText(row.invoiceNumber, W_INVOICE)
                            CellText(row.itemName, W_ITEM)
                            CellText(row.batchNumber, W_BATCH)
                            CellText(
                                row.carriedLabel,
                                W_QTY,
                                textAlign = TextAlign.End,
                            )
                            // A null acceptedLabel shows as a dash. This is how a line from a van
                            // not yet reconciled appears, as the subtitle describes.
                            CellText(
                                row.acceptedLabel ?: "—",
                                W_ACCEPTED,
                                textAlign = TextAlign.End,
                            )
                        }
                    }
                }
            }

            HorizontalDivider()
            // The footer sits outside the LazyColumn, so it stays in view while the rows scroll.
            FooterRow(uiState)
        }
    }
}

/**
 * The ColumnScope receiver allows this to be called only inside a column. The item-line count is
 * rows.size, the number of rows in the table above, while the other three counts are shown as
 * uiState gives them.
 */
@Composable
private fun ColumnScope.FooterRow(state: VanLoadsReportUiState) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "${state.vanCount} van load(s) · ${state.invoiceCount} bill(s) · " +
                "${state.rows.size} item line(s) · ${state.shortfallLineCount} accepted short of " +
                "what was carried",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * HeaderText and CellText share the weight and the 4dp end padding, so the columns line up and
 * neighbouring text never touches. maxLines of 1 with an ellipsis keeps every row one line high,
 * so a long name is cut short rather than wrapped.
 */
@Composable
private fun RowScope.HeaderText(text: String, weight: Float, textAlign: TextAlign = TextAlign.Start) {
    Text(
        text, modifier = Modifier.weight(weight).padding(end = 4.dp),
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.Bold,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Same layout as HeaderText but with bodySmall text. fontWeight lets the customer cell stand out,
 * and textAlign end-aligns the two quantity columns.
 */
@Composable
private fun RowScope.CellText(
    text: String,
    weight: Float,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign = TextAlign.Start,
) {
    Text(
        text, modifier = Modifier.weight(weight).padding(end = 4.dp),
        style = MaterialTheme.typography.bodySmall,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}
