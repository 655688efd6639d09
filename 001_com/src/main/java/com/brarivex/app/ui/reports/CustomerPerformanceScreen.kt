/*
 * Renders a customer performance report in Compose. The screen collects the view model's UI state
 * with lifecycle awareness, listens for one-off effects into a snackbar host, and hands both to a
 * report body. The body draws export and date controls, a searchable multi-select route filter,
 * direction, measure and channel chips, and a caption for the chosen measure. Below those come a
 * header, one row per customer and a totals footer. Every user change becomes a
 * CustomerPerformanceAction passed to the view model's onEvent, and header, rows and totals share
 * one set of column weights, so their cells line up only while all three keep the same order.
 */
package com.brarivex.app.ui.reports

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.text.style.TextOverflow
import com.brarivex.app.utils.toFixed
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import com.brarivex.app.export.ExportFormat
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.brarivex.app.contracts.enums.CustomerChannel
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.setValue
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarHost
import com.brarivex.app.ui.common.ReportColumn

@Composable
fun CustomerPerformanceScreen(viewModel: CustomerPerformanceViewModel = koinViewModel()) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. The State
    // holder itself, not its value, is passed down, so the value is read inside the children, and
    // callbacks that get the holder read the value current when they run.
    val state = viewModel.state.collectAsStateWithLifecycle()
    // remember keeps one host across recompositions, so the effect collector below and the
    // Scaffold's SnackbarHost always work on the same instance.
    val snackbarHostState = remember { SnackbarHostState() }
    val routeSearch = remember { mutableStateOf("") }

    // Keyed on Unit, this collection starts once when the screen enters composition and is
    // cancelled when it leaves; effects emitted while the screen is gone are not collected here.
    LaunchedEffect(Unit) {
        viewModel.effect.collect(CustomerPerformanceEffectCollector(snackbarHostState))
    }

    Scaffold(
        snackbarHost = { CustomerPerformanceSnackbar(snackbarHostState) },
    ) { padding ->
        CustomerPerformanceContent(state, viewModel, routeSearch, padding)
    }
}


@Composable
private fun CustomerPerformanceCaption(measure: CustomerMeasure) {
    // Picks a note for the selected measure, and every measure without its own branch gets the
    // note on how sales and margin are computed. The days-to-pay sentence is appended in every
    // case, including when days to pay is itself the measure.
    val measureNote = when (measure) {
        CustomerMeasure.OUTSTANDING -> "Best first lists who owes least. Outstanding is today's balance, not the end of the range. "
        CustomerMeasure.DAYS_TO_PAY -> "Best first lists who settles fastest. Customers with no allocated receipts are listed last. "
        CustomerMeasure.LAST_BOUGHT -> "Best first lists who bought most recently. Measured to the end of the range, over all history. "
        else -> "Sales and margin are net of returns, ex-GST, after scheme rebates. "
    }
    Text(
        text = measureNote +
            "Days to pay covers receipts allocated to a bill; a customer with none shows a dash, " +
            "which is not the same as paying on time.",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

private const val rankWeight = 0.04f
private const val customerWeight = 0.22f
private const val salesWeight = 0.13f
private const val returnsWeight = 0.08f
private const val marginWeight = 0.13f
private const val outstandingWeight = 0.14f
private const val daysToPayWeight = 0.10f
private const val lastBoughtWeight = 0.10f
private const val billsWeight = 0.06f

/** Column weights of the header row. */
private const val W_RANK      = 0.04f
private const val W_NAME      = 0.22f
private const val W_BILLS     = 0.06f
private const val W_NET       = 0.13f
private const val W_MARGIN    = 0.13f
private const val W_RETURNS   = 0.08f
private const val W_OUTSTAND  = 0.14f
private const val W_DAYS      = 0.10f
private const val W_LAST      = 0.10f

/**
 * Labels follow the same left-to-right order as CustomerPerformanceRowView and
 * CustomerPerformanceTotalsRow, each with the W_ constant of the matching cell. The nine weights
 * add up to 1.00, so each is a plain share of the row width after padding: with 800 dp of room,
 * the customer column gets 0.22 × 800 = 176 dp.
 */
@Composable
private fun CustomerPerformanceHeader() {
    Row(
        modifier          = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment     = Alignment.CenterVertically
    ) {
        HeaderCell("#",              W_RANK,     TextAlign.Start)
        HeaderCell("Customer",       W_NAME,     TextAlign.Start)
        HeaderCell("Bills",          W_BILLS,    TextAlign.End)
        HeaderCell("Net sales",      W_NET,      TextAlign.End)
        HeaderCell("Margin",         W_MARGIN,   TextAlign.End)
        HeaderCell("Returns",        W_RETURNS,  TextAlign.End)
        HeaderCell("Outstanding now",W_OUTSTAND, TextAlign.End)
        HeaderCell("Days to pay",    W_DAYS,     TextAlign.End)
        HeaderCell("Last bought",    W_LAST,     TextAlign.End)
    }
}

/**
 * Row weights are relative, so a cell is as wide as its weight over the sum of the row's weights.
 * The label has no line limit, so text longer than that share wraps instead of widening the
 * column.
 */
@Composable
private fun RowScope.HeaderCell(text: String, weight: Float, align: TextAlign) {
    Text(
        text,
        modifier   = Modifier.weight(weight),
        style      = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
        textAlign  = align
    )
}

// Draws one row of the customer performance table: rank, party, bills, sales, margin,
// returns, outstanding balance and payment days, with a tap handler for the whole row.
@Composable
internal fun CustomerPerformanceRowView(
    row: CustomerPerformanceRow,
    rank: Int,
    onOpenLedger: () -> Unit,
) {
    // clickable sits before padding in the chain, so the padded edges of the row also react to
    // taps, not only the cell content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpenLedger)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "$rank",
            modifier = Modifier.weight(W_RANK),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Column(modifier = Modifier.weight(W_NAME)) {
            Text(
                row.partyName,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // listOfNotNull drops a null party code and the null produced when the customer isn't
            // new, while a null route becomes "No route". For example, code C12 with no route and
            // isNewInRange true gives "C12 · No route · New this period".
            val sub = listOfNotNull(
                row.partyCode,
                row.routeName ?: "No route",
                if (row.isNewInRange) "New this period" else null,
            ).joinToString(" · ")
            Text(
                sub,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Text(
            "${row.billCount}",
            modifier = Modifier.weight(W_BILLS),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.End,
        )
        // Money cells use toFixed with two places behind a rupee sign; the percentage cells
        // further on use one place.
        Text(
            "₹${toFixed(row.netSales, 2)}",
            modifier = Modifier.weight(W_NET),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
        Column(modifier = Modifier.weight(W_MARGIN)) {
            Text(
                "₹${toFixed(row.margin, 2)}",
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.End,
                modifier = Modifier.fillMaxWidth(),
            )
            // The percent line appears only when marginPercent is non-null. When it is null the
            // cell keeps just the amount, with no dash, unlike the returns and days columns.
            row.marginPercent?.let {
                Text(
                    "${toFixed(it, 1)}%",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.End,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        // A null return percent shows a dash instead of a number.
        Text(
            row.returnPercent?.let { "${toFixed(it, 1)}%" } ?: "—",
            modifier = Modifier.weight(W_RETURNS),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.End,
        )
        Column(modifier = Modifier.weight(W_OUTSTAND)) {
            Text(
                "₹${toFixed(row.outstandingNow, 2)}",
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.End,
                modifier = Modifier.fillMaxWidth(),
            )
            // The written-off sub-line appears only for a strictly positive amount; zero or less
            // leaves the outstanding cell as a single line.
            if (row.writtenOff > 0.0) {
                Text(
                    "₹${toFixed(row.writtenOff, 2)} written off",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.End,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        // A null daysToPay shows a dash in the muted colour, matching the caption's note that a
        // dash is not the same as paying on time.
        Text(
            row.daysToPay?.let { toFixed(it, 1) } ?: "—",
            modifier = Modifier.weight(W_DAYS),
            style = MaterialTheme.typography.bodySmall,
            color = if (row.daysToPay != null) MaterialTheme.colorScheme.onSurface
                    else MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.End,
        )
        // Read once so the text and the colour test see the same value. Null shows "Never" in the
        // muted colour; otherwise 12, for example, shows as "12 d".
        val ds = row.daysSinceLastBought
        Text(
            if (ds != null) "$ds d" else "Never",
            modifier = Modifier.weight(W_LAST),
            style = MaterialTheme.typography.bodySmall,
            color = if (ds != null) MaterialTheme.colorScheme.onSurface
                    else MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.End,
        )
    }
}

// Totals row at the foot of the customer performance table; the weights line up with the table columns.
@Composable
private fun CustomerPerformanceTotalsRow(sales: Double, margin: Double, outstanding: Double) {
    // Spacers with the matching weights fill the rank, bills, returns, days and last-bought
    // columns, so the three amounts sit under their own headers. The sums arrive as arguments and
    // are not added up from the visible rows here.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.weight(W_RANK))
        Text("TOTAL", modifier = Modifier.weight(W_NAME), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.weight(W_BILLS))
        Text("₹${sales.toFixed(2)}", modifier = Modifier.weight(W_NET), fontWeight = FontWeight.Bold, textAlign = TextAlign.End, style = MaterialTheme.typography.bodyMedium)
        Text("₹${margin.toFixed(2)}", modifier = Modifier.weight(W_MARGIN), fontWeight = FontWeight.Bold, textAlign = TextAlign.End, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.weight(W_RETURNS))
        Text("₹${outstanding.toFixed(2)}", modifier = Modifier.weight(W_OUTSTAND), fontWeight = FontWeight.Bold, textAlign = TextAlign.End, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.weight(W_DAYS))
        Spacer(Modifier.weight(W_LAST))
    }
}

/**
 * These helpers each wrap one action for onEvent. Typed date text and a picked date in millis go
 * through separate actions, so the two ways of entering a date reach the view model by different
 * paths.
 */
private fun CustomerPerformanceViewModel.customerPerformanceFromDateTextChanged(text: String) {
    onEvent(CustomerPerformanceAction.UpdateFromDateText(text))
}

private fun CustomerPerformanceViewModel.customerPerformanceFromDatePicked(millis: Long) {
    onEvent(CustomerPerformanceAction.PickFromDate(millis))
}

private fun CustomerPerformanceViewModel.customerPerformanceExportClick(format: ExportFormat) {
    onEvent(CustomerPerformanceAction.Export(format))
}

/**
 * Only the screen-held search text changes. No action is sent, so the view model never sees the
 * search query.
 */
private fun onRouteSearchChanged(routeSearch: MutableState<String>, it: String) {
    routeSearch.writeRouteSearch(it)
}

private fun onToDateTextChanged(viewModel: CustomerPerformanceViewModel, it: String) {
    viewModel.onEvent(CustomerPerformanceAction.UpdateToDateText(it))
}

private fun onToDatePicked(viewModel: CustomerPerformanceViewModel, it: Long) {
    viewModel.onEvent(CustomerPerformanceAction.PickToDate(it))
}

// Adds the route to the selection, or removes it if it was already selected.
private fun onRouteToggled(viewModel: CustomerPerformanceViewModel, state: State<CustomerPerformanceUiState>, option: String) {
    // Works on a copy of the selected set read from the holder at click time. add returns false
    // when the route is already there, and the route is then removed. With {A, B} selected,
    // toggling B sends {A}, and toggling C sends {A, B, C}.
    val next = readUiState(state).selectedRoutes.toMutableSet().apply { if (!add(option)) remove(option) }
    viewModel.onEvent(CustomerPerformanceAction.SetRoutes(next))
}

@Composable private fun DirectionLabel(direction: CustomerDirection) { Text(direction.label) }
@Composable private fun MeasureLabel(measure: CustomerMeasure) { Text(measure.label) }
/**
 * The enum name is lower-cased and its first character upper-cased, so an entry named ABC_DEF
 * shows as "Abc_def", keeping the underscore.
 */
@Composable private fun ChannelLabel(channel: CustomerChannel) { Text(channel.name.lowercase().replaceFirstChar { it.uppercase() }) }
/**
 * Reads the holder, so the count is the one in the state at the moment the label is composed.
 */
@Composable private fun NotBoughtLabel(state: State<CustomerPerformanceUiState>) { Text("Not bought (${readUiState(state).notBoughtCount})") }

/**
 * The index is ignored and partyId alone keys each item. Lazy list keys must be unique, so two
 * rows with the same partyId in one list are not allowed.
 */
private fun rowKey(index: Int, row: CustomerPerformanceRow) = row.partyId

private fun LazyListScope.customerPerformanceRowItems(state: State<CustomerPerformanceUiState>,
                                                      viewModel: CustomerPerformanceViewModel) {
    // The rows are read once, and both the keys and CustomerPerformanceItemContent come from that
    // same list. Each item only passes its index on to the content.
    val rows = readUiState(state).rows
    val itemContent = CustomerPerformanceItemContent(rows, viewModel)
    itemsIndexed(rows, key = { index, row -> rowKey(index, row) }) { index, _ ->
        itemContent(this, index)
    }
}

// Report body: export and date controls, the route filter, the direction,
// measure and channel chips, and either the rows list with its totals or an
// empty-state message.
@Composable
private fun CustomerPerformanceReportContent(
    state: State<CustomerPerformanceUiState>,
    viewModel: CustomerPerformanceViewModel,
    // The search text lives only in the screen, not in the view model state, so it resets
    // whenever the screen leaves composition. It narrows the options shown and never changes the
    // selection.
    routeSearch: MutableState<String>,
    column: ColumnScope,
) {
    // The holder is kept for the callbacks and helpers that must read the state when they run. The
    // shadowing value is a snapshot for the rest of this composition.
    val stateHolder = state
    @Suppress("NAME_SHADOWING")
    val state = readUiState(stateHolder)

    // Running inside the passed ColumnScope makes Modifier.weight available below, so the list or
    // the empty message can take the leftover height.
    with(column) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("Customer Performance", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            ExportDropdownButton(
                onExport = { format -> viewModel.customerPerformanceExportClick(format) }
            )
        }
        Spacer(Modifier.height(12.dp))

        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // From date
            DateInputField(
                rawText = state.fromDateText,
                onRawTextChange = { viewModel.customerPerformanceFromDateTextChanged(it) },
                epochMillis = state.fromDate,
                onDatePicked = { viewModel.customerPerformanceFromDatePicked(it) },
                label = "From",
                modifier = Modifier.weight(1f)
            )

            // To date
            DateInputField(
                rawText = state.toDateText,
                onRawTextChange = { onToDateTextChanged(viewModel, it) },
                epochMillis = state.toDate,
                onDatePicked = { onToDatePicked(viewModel, it) },
                label = "To",
                modifier = Modifier.weight(1f)
            )

            // Route — multi-select dropdown filter.
            val filteredRoutes = state.routeOptions.filter { it.contains(routeSearch.readRouteSearch(), ignoreCase = true) }
            // The options are narrowed by a case-insensitive substring match on the search text,
            // and an empty search keeps every route. For example, "NOR" keeps North and Northeast
            // but not South. The selection is passed unfiltered, so routes hidden by the search
            // stay selected. Clearing sends an empty set, and toggling reads the live state
            // through the holder.
            MultiSelectDropdownField(
                label = "Route",
                options = filteredRoutes,
                selected = state.selectedRoutes,
                searchQuery = routeSearch.readRouteSearch(),
                onSearchQueryChange = { onRouteSearchChanged(routeSearch, it) },
                onToggle = { onRouteToggled(viewModel, stateHolder, it) },
                onClear = { viewModel.onEvent(CustomerPerformanceAction.SetRoutes(emptySet())) },
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(Modifier.height(12.dp))

        // Direction + measure toggles.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            // One chip is drawn for each CustomerDirection entry. Only the one equal to the
            // state's direction shows as selected, and tapping any of them sends that direction.
            CustomerDirection.entries.forEach { direction ->
                FilterChip(
                    selected = state.direction == direction,
                    onClick = { viewModel.onEvent(CustomerPerformanceAction.SelectDirection(direction)) },
                    label = { DirectionLabel(direction) }
                )
            }
            Spacer(Modifier.width(16.dp))
            Text("Rank by", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            // Choosing a measure also changes the caption below, because the caption is keyed on
            // state.measure.
            CustomerMeasure.entries.forEach { measure ->
                FilterChip(
                    selected = state.measure == measure,
                    onClick = { viewModel.onEvent(CustomerPerformanceAction.SelectMeasure(measure)) },
                    label = { MeasureLabel(measure) }
                )
            }
        }
        Spacer(Modifier.height(8.dp))

        // Channel filter + opportunity (customers who did not buy).
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            Text("Channel", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            // "All" stands for a null channel, so it is selected exactly when no channel chip is.
            FilterChip(
                selected = state.channel == null,
                onClick = { viewModel.onEvent(CustomerPerformanceAction.SetChannel(null)) },
                label = { Text("All") }
            )
            com.brarivex.app.contracts.enums.CustomerChannel.entries.forEach { ch ->
                FilterChip(
                    selected = state.channel == ch,
                    onClick = { viewModel.onEvent(CustomerPerformanceAction.SetChannel(ch)) },
                    label = { ChannelLabel(ch) }
                )
            }
            // A weighted spacer takes the free width of the row, which pushes the not-bought chip
            // to the right edge.
            Spacer(Modifier.weight(1f))
            // The new value is the negation of notBoughtOnly as read at the last composition,
            // while the label reads the count through the holder.
            FilterChip(
                selected = state.notBoughtOnly,
                onClick = { viewModel.onEvent(CustomerPerformanceAction.SetNotBoughtOnly(!state.notBoughtOnly)) },
                label = { NotBoughtLabel(stateHolder) }
            )
        }
        Spacer(Modifier.height(8.dp))

        // Caption naming the rank measure.
        CustomerPerformanceCaption(state.measure)

        Spacer(Modifier.height(8.dp))

        // Report-style header
        CustomerPerformanceHeader()

        HorizontalDivider()

        // With no rows, a message replaces both the list and the totals row. Its wording depends
        // on whether the not-bought filter is on, since an empty result then means every customer
        // bought.
        if (state.rows.isEmpty()) {
            // weight(1f) gives the box the height left under the header, so the message is centred
            // in that space.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(
                    if (state.notBoughtOnly) "Every customer bought something in this period" else "No customers match these filters",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        } else {
            // weight(1f) sizes the list to the height left after the controls and the totals row,
            // so the totals stay fixed below while the rows scroll.
            LazyColumn(modifier = Modifier.weight(1f)) {
                customerPerformanceRowItems(stateHolder, viewModel)
            }
            HorizontalDivider()
            // Totals are taken from the state, not from the rows, and they show only when at least
            // one row exists.
            CustomerPerformanceTotalsRow(state.totalSales, state.totalMargin, state.totalOutstanding)
        }
    }
}

// Delegate accessors for the screen's collected UI state and its route search text.
private fun readUiState(state: State<CustomerPerformanceUiState>): CustomerPerformanceUiState = state.value

private fun MutableState<String>.readRouteSearch(): String = value

private fun MutableState<String>.writeRouteSearch(value: String) {
    this.value = value
}

@Composable
private fun CustomerPerformanceSnackbar(
    snackbarHostState: SnackbarHostState,
) {
    SnackbarHost(hostState = snackbarHostState)
}

@Composable
private fun CustomerPerformanceContent(
    state: State<CustomerPerformanceUiState>,
    viewModel: CustomerPerformanceViewModel,
    routeSearch: MutableState<String>,
    padding: PaddingValues,
) {
    // The Scaffold's inner padding is applied first and the 16 dp margin after it, so the two add
    // up around the report.
    ReportColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .padding(16.dp),
    ) {
        CustomerPerformanceReportContent(
            state,
            viewModel,
            routeSearch,
            this,
        )
    }
}
