/*
 * Renders a per-salesman sales report as a table, with From/To date inputs, sortable column
 * headers, a totals footer and a caption explaining Beat Coverage. Data comes one way from the
 * ViewModel: its state flow supplies the dates, sort, rows and totals, and every user input goes
 * back as a SalesmanReportAction through viewModel.onEvent. One-shot effects from viewModel.effect
 * become snackbars. Tapping a row sets a local drill-down pair that replaces the whole report with
 * SalesmanDayActivityScreen until its onBack clears it. The column weight constants are shared by
 * the header, data rows and footer so that their cells line up.
 */
package com.brarivex.app.ui.salesmanreport

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.ReportColumn
import com.brarivex.app.ui.common.SortableHeaderCell
import com.brarivex.app.ui.theme.distroSemanticColors
import org.koin.compose.viewmodel.koinViewModel

/**
 * Column weights shared by header, rows and footer. They add up to 1.00, though Compose only uses
 * them relative to each other. A column added here must get a cell in all three rows, in the same
 * order, or later columns shift out of line.
 */
private const val W_NAME = 0.12f
private const val W_ORDERS = 0.05f
private const val W_CUSTOMERS = 0.07f
private const val W_ORDERED = 0.09f
private const val W_BILLED = 0.09f
private const val W_FILL = 0.06f
private const val W_COLLECTED = 0.09f
private const val W_PENDING = 0.08f
private const val W_VISITS = 0.06f
private const val W_PARTIES = 0.09f
private const val W_NEW_SHOPS = 0.10f
private const val W_COVERAGE = 0.10f

/**
 * Salesman report: From / To date inputs and a single "Export" drop-down above a sortable table.
 * Screen-level state (the open drill-down view) lives here, while list-level state
 * (date strings, sort) stays in the ViewModel.
 */
@Composable
fun SalesmanReportScreen(
    viewModel: SalesmanReportViewModel = koinViewModel(),
) {
    // Held with remember, not rememberSaveable, so the open drill-down lasts across recompositions
    // but is not saved when the composable leaves composition.
    var drillDown by remember { mutableStateOf<Pair<String, String>?>(null) } // (salesmanId, name)

    // While a salesman is selected, the early return means none of the report below is composed.
    // That includes the state collection and the effect collector. Clearing drillDown re-enters
    // that code, so LaunchedEffect(Unit) starts a fresh collector.
    drillDown?.let { (empId, empName) ->
        SalesmanDayActivityScreen(
            employeeId = empId,
            employeeName = empName,
            onBack = { drillDown = null },
        )
        // Returning early from a composable is allowed here because the branch is decided again on
        // every recomposition of drillDown.
        return
    }

    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. Each new
    // state emission recomposes the header, inputs, rows and footer together.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered so the same host, and any snackbar it is showing, survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // The Unit key starts this collector once each time the report enters composition.
    // showSnackbar suspends until the snackbar is dismissed or times out, so effects are shown one
    // after another and never overlap.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is SalesmanReportEffect.ShowSnackbar ->
                    snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    // The Scaffold's inner padding is applied first, then a further 16dp, so content clears the
    // snackbar area and still has its own margin.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        ReportColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
        ) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The title and the export button sit at opposite ends because of SpaceBetween.
                Text(
                    text = "Salesman Report",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
                // Whatever choice the drop-down reports is wrapped in SalesmanReportAction.Export.
                // Any exporting is left to the ViewModel.
                ExportDropdownButton(
                    onExport = { viewModel.onEvent(SalesmanReportAction.Export(it)) },
                )
            }

            Spacer(Modifier.height(12.dp))

            // From / To date inputs. No range preset or quick-dates drop-downs — two plain inputs only.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Gets both the raw typed text and the parsed epoch value from state. Typing sends
                // UpdateFromDateText and picking sends PickFromDate, so the ViewModel stays the
                // single owner of both values.
                DateInputField(
                    rawText = state.fromDateText,
                    onRawTextChange = { viewModel.onEvent(SalesmanReportAction.UpdateFromDateText(it)) },
                    epochMillis = state.fromDate,
                    onDatePicked = { viewModel.onEvent(SalesmanReportAction.PickFromDate(it)) },
                    label = "From",
                    modifier = Modifier.weight(1f),
                )
                // Mirrors the From field with the To actions. With weight(1f) on both fields, the
                // row is split into equal halves.
                DateInputField(
                    rawText = state.toDateText,
                    onRawTextChange = { viewModel.onEvent(SalesmanReportAction.UpdateToDateText(it)) },
                    epochMillis = state.toDate,
                    onDatePicked = { viewModel.onEvent(SalesmanReportAction.PickToDate(it)) },
                    label = "To",
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(Modifier.height(12.dp))

            // Table header
            SalesmanTableHeader(state, viewModel)
            // Separates the header from the rows. It pairs with the divider above the footer, so
            // the scrolling region is boxed between them.
            HorizontalDivider()

            // Rows / empty state
            if (state.rows.isEmpty()) {
                // No employees at all
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    // Only the rows area is replaced. The footer and caption below still render,
                    // and the footer then reads "Totals — 0 salesmen".
                    Text(
                        text = "No active salesmen",
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            } else {
                // A lazy scroll inside the fill-height column keeps the header and footer pinned in view.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                ) {
                    // Rows are keyed by employeeId, so ids must be unique within state.rows,
                    // because LazyColumn rejects duplicate keys. The click stores this row's id
                    // and name, which switches the screen to the drill-down on the next
                    // recomposition.
                    items(state.rows, key = { it.employeeId }) { row ->
                        SalesmanRow(row, onClick = { drillDown = row.employeeId to row.employeeName })
                    }
                }
            }

            // Closes the scrolling area. It is drawn in both branches, so the footer sits under a
            // divider even when the list is empty.
            HorizontalDivider()

            // Totals footer
            SalesmanTableFooter(state)

            // Placed after the footer so the explanation sits under the totals rather than inside
            // the scrolling list.
            CoverageCaption(state)
        }
    }
}

/**
 * Caption under the table explaining the Beat Coverage number. Without any beat plan it
 * explains why the column is blank.
 */
@Composable
private fun CoverageCaption(state: SalesmanReportUiState) {
    // The horizontal padding of 8dp matches the table rows, so the caption's left edge lines up
    // with the Salesman column.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)) {
        // anyPlanExists decides between two texts. One explains an empty coverage column when
        // there is no plan. The other explains how coverage is scored when a plan exists.
        if (!state.anyPlanExists) {
            // Shown only when no plan exists at all. In that case each row's Beat Coverage cell
            // shows "—" over "No beat plan", provided the row's hasPlan is false.
            Text(
                text = "Beat Coverage is empty because no beat plan is set. " +
                    "Assign beats in Settings → Beat Plan and this column starts filling from that day on.",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            // Worked example of the day-by-day rule: a stop is planned on its beat's day and is
            // covered only by a visit on that same day.
            Text(
                text = "Beat Coverage counts each shop once per day its beat runs, and counts it " +
                    "covered only if it was visited that day — a Monday beat worked on Tuesday " +
                    "shows as missed on Monday and off-plan on Tuesday.",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // A second line that warns the figures follow the current plan, so editing the plan
            // changes totals already shown for past dates.
            Text(
                text = "Measured against the beat plan as it stands today. The plan keeps no " +
                    "history, so changing it re-scores earlier days in this report.",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Table sub-composables
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun SalesmanTableHeader(state: SalesmanReportUiState, viewModel: SalesmanReportViewModel) {
    // Horizontal padding of 8dp is the same in header, row and footer. Any difference would shift
    // every weighted cell and break the column alignment.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each sortable cell is active only when state.sortField names its field. The shared
        // sortDirection is passed to all of them, and SortableHeaderCell decides how to use it for
        // inactive cells. A click sends ToggleSort with that field, and the ViewModel then picks
        // the order.
        SortableHeaderCell(
            label = "Salesman",
            isActive = state.sortField == SalesmanReportSortField.NAME,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(SalesmanReportAction.ToggleSort(SalesmanReportSortField.NAME)) },
            modifier = Modifier.weight(W_NAME),
        )
        // Orders and Customers use plain HeaderText, so clicking them does nothing and they cannot
        // be chosen as the sort field here.
        HeaderText("Orders", W_ORDERS)
        HeaderText("Customers", W_CUSTOMERS)
        // Money and count headers are end-aligned to sit over the end-aligned values in
        // SalesmanRow.
        SortableHeaderCell(
            label = "Ordered",
            isActive = state.sortField == SalesmanReportSortField.ORDERED,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(SalesmanReportAction.ToggleSort(SalesmanReportSortField.ORDERED)) },
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_ORDERED),
        )
        SortableHeaderCell(
            label = "Billed",
            isActive = state.sortField == SalesmanReportSortField.BILLED,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(SalesmanReportAction.ToggleSort(SalesmanReportSortField.BILLED)) },
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_BILLED),
        )
        SortableHeaderCell(
            label = "Fill %",
            isActive = state.sortField == SalesmanReportSortField.FILL,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(SalesmanReportAction.ToggleSort(SalesmanReportSortField.FILL)) },
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_FILL),
        )
        SortableHeaderCell(
            label = "Collected",
            isActive = state.sortField == SalesmanReportSortField.COLLECTED,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(SalesmanReportAction.ToggleSort(SalesmanReportSortField.COLLECTED)) },
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_COLLECTED),
        )
        // Pending is not sortable. It has a plain label, end-aligned to match the row values.
        HeaderText("Pending", W_PENDING, textAlign = TextAlign.End)
        SortableHeaderCell(
            label = "Visits",
            isActive = state.sortField == SalesmanReportSortField.VISITS,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(SalesmanReportAction.ToggleSort(SalesmanReportSortField.VISITS)) },
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_VISITS),
        )
        // Parties Visited is another plain label with no sort action.
        HeaderText("Parties Visited", W_PARTIES, textAlign = TextAlign.End)
        // ── NEW SHOPS (sortable): new parties plus how many of them ordered
        SortableHeaderCell(
            label = "New Shops",
            isActive = state.sortField == SalesmanReportSortField.NEW_SHOPS,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(SalesmanReportAction.ToggleSort(SalesmanReportSortField.NEW_SHOPS)) },
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_NEW_SHOPS),
        )
        // ── BEAT COVERAGE (sortable): share of the beat plan covered
        SortableHeaderCell(
            label = "Beat Coverage",
            isActive = state.sortField == SalesmanReportSortField.COVERAGE,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(SalesmanReportAction.ToggleSort(SalesmanReportSortField.COVERAGE)) },
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_COVERAGE),
        )
    }
}

/**
 * Declared on RowScope so Modifier.weight is available. It can therefore only be called inside a
 * Row.
 */
@Composable
private fun RowScope.HeaderText(label: String, weight: Float, textAlign: TextAlign = TextAlign.Start) {
    Text(
        text = label,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelMedium,
        textAlign = textAlign,
        modifier = Modifier.weight(weight),
    )
}

/**
 * Cells must stay in the same order and use the same weight constants as SalesmanTableHeader.
 * clickable comes before padding, so the padded area is also part of the touch target.
 */
@Composable
private fun SalesmanRow(row: SalesmanReportRow, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Name cells are single-line with an ellipsis via CellText, so a long name is cut off
        // rather than wrapping and making the row taller.
        CellText(row.employeeName, W_NAME, fontWeight = FontWeight.Medium)
        CellText(row.orderCount.toString(), W_ORDERS)
        CellText(row.activeCustomers.toString(), W_CUSTOMERS)
        // "%.2f".format uses the default locale, with no grouping. For example, 1234.5 prints as
        // "₹1234.50", and some locales use a decimal comma.
        CellText("₹" + "%.2f".format(row.orderedValue), W_ORDERED, textAlign = TextAlign.End)
        CellText("₹" + "%.2f".format(row.billedValue), W_BILLED, textAlign = TextAlign.End)
        // One decimal place: for example, a fillPercent of 87.46 prints as "87.5%".
        CellText("${"%.1f".format(row.fillPercent)}%", W_FILL, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.End)
        CellText("₹" + "%.2f".format(row.totalCollected), W_COLLECTED, textAlign = TextAlign.End)
        CellText("₹" + "%.2f".format(row.pendingTotal), W_PENDING, textAlign = TextAlign.End)
        // Visits and Parties Visited are plain integer counts, end-aligned like the money columns.
        CellText(row.visitCount.toString(), W_VISITS, textAlign = TextAlign.End)
        CellText(row.uniquePartiesVisited.toString(), W_PARTIES, textAlign = TextAlign.End)
        // New shops: count plus how many of them ordered.
        NewShopsCell(row)
        // Beat coverage: % of planned stops covered, with covered / planned and off-plan visits.
        CoverageCell(row)
    }
}

/**
 * Two stacked lines in one weighted column. The count comes first, and a smaller line below says
 * how many of those shops ordered.
 */
@Composable
private fun RowScope.NewShopsCell(row: SalesmanReportRow) {
    Column(
        modifier = Modifier.weight(W_NEW_SHOPS),
        horizontalAlignment = Alignment.End,
    ) {
        // Zero new shops shows a dash instead of "0", and the second line is then left out
        // entirely.
        Text(
            text = if (row.newShops == 0) "—" else row.newShops.toString(),
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
        // For example, 3 new shops with 1 ordering show "3" over "1 ordered". With 0 ordering, the
        // second line reads "none ordered" in the error colour.
        if (row.newShops > 0) {
            Text(
                // Zero ordered is the alarming case — call it out rather than print "0".
                text = if (row.newShopsOrdered == 0) "none ordered"
                else "${row.newShopsOrdered} ordered",
                style = MaterialTheme.typography.labelSmall,
                color = if (row.newShopsOrdered == 0) MaterialTheme.colorScheme.error
                else MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.End,
            )
        }
    }
}

/**
 * Beat-Coverage cell: headline % (success ≥ 80 / plain 50–80 / error < 50) over a
 * covered/planned + off-plan breakdown. "No beat plan" (and "—") render muted.
 */
@Composable
private fun RowScope.CoverageCell(row: SalesmanReportRow) {
    // A null coveragePercent means there is nothing to score. It renders as "—" in the muted
    // colour.
    val pct = row.coveragePercent
    Column(
        modifier = Modifier.weight(W_COVERAGE),
        horizontalAlignment = Alignment.End,
    ) {
        // Printed with no decimals: for example, 72.4 shows as "72%".
        Text(
            text = pct?.let { "${"%.0f".format(it)}%" } ?: "—",
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            color = when {
                // The null check comes first, so the following branches can compare pct as a
                // number. After that the thresholds run from high to low: for example, 85 is the
                // success colour, 65 is plain onSurface, and 30 is the error colour.
                pct == null -> MaterialTheme.colorScheme.onSurfaceVariant
                pct >= 80.0 -> distroSemanticColors.success
                pct >= 50.0 -> MaterialTheme.colorScheme.onSurface
                else -> MaterialTheme.colorScheme.error
            },
            textAlign = TextAlign.End,
        )
        // The second line depends only on hasPlan, separately from whether pct is null.
        Text(
            text = if (row.hasPlan) {
                buildString {
                    // Shows covered over planned stops: for example, "12/15".
                    append("${row.coveredStops}/${row.plannedStops}")
                    // Off-plan visits are appended only when there are some. For example, 3 gives
                    // "12/15 · +3 off-plan".
                    if (row.offPlanVisits > 0) append(" · +${row.offPlanVisits} off-plan")
                }
            } else "No beat plan",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * Shared single-line cell. maxLines = 1 with an ellipsis keeps every row the same height, whatever
 * the values are. A null fontWeight leaves the style's default weight.
 */
@Composable
private fun RowScope.CellText(
    text: String,
    weight: Float,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign = TextAlign.Start,
) {
    Text(
        text = text,
        style = MaterialTheme.typography.bodySmall,
        fontWeight = fontWeight,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        textAlign = textAlign,
        modifier = Modifier.weight(weight),
    )
}

/**
 * Footer cells use the same weights as the columns above them. Where a column has no total, a
 * Spacer of that weight holds its place.
 */
@Composable
private fun SalesmanTableFooter(state: SalesmanReportUiState) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
            .padding(horizontal = 8.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Spans the Salesman, Orders and Customers columns by adding their weights (0.24). The
        // plural switch gives "1 salesman", but "0 salesmen" and "5 salesmen".
        Text(
            text = "Totals — ${state.rows.size} salesm${if (state.rows.size == 1) "an" else "en"}",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(W_NAME + W_ORDERS + W_CUSTOMERS),
        )
        // Uses the state's totalOrdered rather than summing rows here, so the footer shows
        // whatever total the ViewModel computed.
        Text(
            text = "₹" + "%.2f".format(state.totalOrdered),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_ORDERED),
        )
        Text(
            text = "₹" + "%.2f".format(state.totalBilled),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_BILLED),
        )
        // An overall fill percentage from state, printed to one decimal like the row cells.
        Text(
            text = "${"%.1f".format(state.overallFillPercent)}%",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_FILL),
        )
        Text(
            text = "₹" + "%.2f".format(state.totalCollected),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_COLLECTED),
        )
        // Pending footer blank (no company-wide pending metric on the footer)
        Spacer(Modifier.weight(W_PENDING))
        // Total visits sits under Visits. The Spacer before it fills the Pending column.
        Text(
            text = state.totalVisits.toString(),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_VISITS),
        )
        // Takes up the Parties Visited column so New Shops and Beat Coverage stay under their
        // headers.
        Spacer(Modifier.weight(W_PARTIES))
        // Printed as ordered over new: for example, 2 of 5 new shops ordering shows "2/5". With no
        // new shops it shows "—".
        Text(
            text = if (state.totalNewShops == 0) "—"
            else "${state.totalNewShopsOrdered}/${state.totalNewShops}",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_NEW_SHOPS),
        )
        // Footer Beat Coverage = overall coverage; "—" when there is none.
        Text(
            text = state.overallCoveragePercent?.let { "${"%.0f".format(it)}%" } ?: "—",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(W_COVERAGE),
        )
    }
}
