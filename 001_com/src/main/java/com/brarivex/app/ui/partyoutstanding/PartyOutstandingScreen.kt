/*
 * Shows an aging report of what each party owes, split into Current, 31-60, 61-90 and 90+ day
 * buckets, plus a total and a credit column. PartyOutstandingScreen reads the whole UI state from
 * the view model's state flow. Every chip, date edit, sort header and export choice is sent back
 * as a PartyOutstandingAction through viewModel.onEvent, and the screen redraws when the new state
 * arrives. One-off messages come through a separate effect flow and appear as snackbars. The
 * header, data rows and footer all size their cells from the same W_ weights, so the columns line
 * up.
 */
package com.brarivex.app.ui.partyoutstanding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.ReportColumn
import com.brarivex.app.ui.common.SortDirection
import com.brarivex.app.ui.common.SortableHeaderCell
import com.brarivex.app.ui.theme.distroSemanticColors
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun PartyOutstandingScreen(viewModel: PartyOutstandingViewModel = koinViewModel()) {
    // Collection runs only while the lifecycle is at least STARTED, so the report does not keep
    // redrawing in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHost = remember { SnackbarHostState() }

    // The Unit key starts this collector once and keeps it for as long as the screen is in
    // composition. showSnackbar suspends until the snackbar is dismissed or times out, so later
    // effects wait in line behind the one on screen. Effect types other than ShowSnackbar are
    // ignored here.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            if (effect is PartyOutstandingEffect.ShowSnackbar) {
                snackbarHost.showSnackbar(effect.message)
            }
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHost) },
    ) { padding ->
        ReportColumn(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(16.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Party Outstanding",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
                // Keying remember on viewModel keeps the same lambda across recompositions, so
                // ExportDropdownButton does not get a new callback each frame. The lambda is
                // rebuilt only if a different view model instance is passed in.
                val onExport = remember(viewModel) { { format: ExportFormat ->
                    viewModel.onEvent(PartyOutstandingAction.Export(format))
                } }
                ExportDropdownButton(onExport = onExport)
            }
            Spacer(Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Typed text and a date chosen in the picker are sent as two separate actions. The
                // field then receives both the raw text and the epoch millis back from state, so
                // what it shows depends on how the view model updates each one.
                val onAsOfDateTextChange = remember(viewModel) { { text: String ->
                    viewModel.onEvent(PartyOutstandingAction.UpdateAsOfDateText(text))
                } }
                val onAsOfDateChange = remember(viewModel) { { millis: Long ->
                    viewModel.onEvent(PartyOutstandingAction.PickAsOfDate(millis))
                } }
                DateInputField(
                    rawText = state.asOfDateText,
                    onRawTextChange = onAsOfDateTextChange,
                    epochMillis = state.asOfDate,
                    onDatePicked = onAsOfDateChange,
                    label = "As of",
                    modifier = Modifier.width(220.dp),
                )
                // Which chip is lit is derived from state.partyType. Clicking the chip that is
                // already selected sends the same SetPartyType again rather than clearing the
                // filter.
                val selectCustomer = remember(viewModel) { { viewModel.onEvent(PartyOutstandingAction.SetPartyType(PartyType.CUSTOMER)) } }
                FilterChip(
                    selected = state.partyType == PartyType.CUSTOMER,
                    onClick = selectCustomer,
                    label = { Text("Customers") },
                )
                val selectSupplier = remember(viewModel) { { viewModel.onEvent(PartyOutstandingAction.SetPartyType(PartyType.SUPPLIER)) } }
                FilterChip(
                    selected = state.partyType == PartyType.SUPPLIER,
                    onClick = selectSupplier,
                    label = { Text("Suppliers") },
                )
                // This toggle also decides the empty-list message further down.
                val toggleHideSettled = remember(viewModel) { { viewModel.onEvent(PartyOutstandingAction.ToggleHideSettled) } }
                FilterChip(
                    selected = state.hideSettled,
                    onClick = toggleHideSettled,
                    label = { Text("Hide settled / credit") },
                    colors = FilterChipDefaults.filterChipColors(),
                )
            }
            Spacer(Modifier.height(12.dp))
            AgingTableHeader(state, viewModel)
            HorizontalDivider()
            // Both branches use weight(1f), so the body takes the height left over after the
            // header and footer. This keeps the totals row at the bottom even when there are no
            // rows.
            if (state.rows.isEmpty()) {
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        if (state.hideSettled) "No outstanding balances" else "No parties found",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            } else {
                LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // Keying items by partyId keeps each row's identity when a re-sort reorders
                    // the list. LazyColumn throws if two rows share a partyId, so partyId must be
                    // unique within state.rows.
                    items(state.rows, key = { it.partyId }) { row -> AgingRow(row) }
                }
            }
            HorizontalDivider()
            AgingTableFooter(state)
        }
    }
}

/**
 * Builds the column titles. Six of them are clickable and sort the table; Credit is a plain label.
 */
@Composable
private fun AgingTableHeader(
    state: PartyOutstandingUiState,
    viewModel: PartyOutstandingViewModel,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each sortable cell sends ToggleSort with its own field. Every cell receives the shared
        // sortDirection, but isActive is true only for the cell matching state.sortField. Whether
        // a repeat click reverses the order is decided by the view model.
        val onName = remember(viewModel) { { viewModel.onEvent(PartyOutstandingAction.ToggleSort(AgingSortField.NAME)) } }
        SortableHeaderCell(
            label = "Party",
            isActive = state.sortField == AgingSortField.NAME,
            direction = state.sortDirection,
            onClick = onName,
            modifier = Modifier.weight(W_PARTY),
        )
        val onCurrent = remember(viewModel) { { viewModel.onEvent(PartyOutstandingAction.ToggleSort(AgingSortField.CURRENT)) } }
        SortableHeaderCell(
            label = "Current",
            isActive = state.sortField == AgingSortField.CURRENT,
            direction = state.sortDirection,
            onClick = onCurrent,
            modifier = Modifier.weight(W_CURRENT),
            textAlign = TextAlign.End,
        )
        val on31 = remember(viewModel) { { viewModel.onEvent(PartyOutstandingAction.ToggleSort(AgingSortField.DAYS_31_60)) } }
        SortableHeaderCell(
            label = "31-60d",
            isActive = state.sortField == AgingSortField.DAYS_31_60,
            direction = state.sortDirection,
            onClick = on31,
            modifier = Modifier.weight(W_31_60),
            textAlign = TextAlign.End,
        )
        val on61 = remember(viewModel) { { viewModel.onEvent(PartyOutstandingAction.ToggleSort(AgingSortField.DAYS_61_90)) } }
        SortableHeaderCell(
            label = "61-90d",
            isActive = state.sortField == AgingSortField.DAYS_61_90,
            direction = state.sortDirection,
            onClick = on61,
            modifier = Modifier.weight(W_61_90),
            textAlign = TextAlign.End,
        )
        val on90 = remember(viewModel) { { viewModel.onEvent(PartyOutstandingAction.ToggleSort(AgingSortField.DAYS_90_PLUS)) } }
        SortableHeaderCell(
            label = "90+d",
            isActive = state.sortField == AgingSortField.DAYS_90_PLUS,
            direction = state.sortDirection,
            onClick = on90,
            modifier = Modifier.weight(W_90_PLUS),
            textAlign = TextAlign.End,
        )
        val onTotal = remember(viewModel) { { viewModel.onEvent(PartyOutstandingAction.ToggleSort(AgingSortField.TOTAL)) } }
        SortableHeaderCell(
            label = "Total",
            isActive = state.sortField == AgingSortField.TOTAL,
            direction = state.sortDirection,
            onClick = onTotal,
            modifier = Modifier.weight(W_TOTAL),
            textAlign = TextAlign.End,
        )
        // Credit has no AgingSortField in this header, so it is drawn with HeaderText and cannot
        // be clicked.
        HeaderText("Credit", weight = W_CREDIT, textAlign = TextAlign.End)
    }
}

@Composable
private fun RowScope.HeaderText(
    label: String,
    weight: Float,
    textAlign: TextAlign = TextAlign.Start,
) {
    Text(
        text = label,
        modifier = Modifier.weight(weight),
        fontWeight = FontWeight.SemiBold,
        textAlign = textAlign,
        style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * Draws one party's line, using the same column weights as the header so the cells line up under
 * their titles.
 */
@Composable
private fun AgingRow(row: PartyOutstandingRow) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CellText(row.partyName, W_PARTY, FontWeight.Medium)
        CellText(moneyOrDash(row.current), W_CURRENT, textAlign = TextAlign.End)
        CellText(moneyOrDash(row.days31to60), W_31_60, textAlign = TextAlign.End)
        CellText(moneyOrDash(row.days61to90), W_61_90, textAlign = TextAlign.End)
        // The 90+ bucket is bold only when it is positive. For any other value the null fontWeight
        // falls back to the weight in bodySmall.
        CellText(
            moneyOrDash(row.days90Plus),
            W_90_PLUS,
            fontWeight = if (row.days90Plus > 0.0) FontWeight.SemiBold else null,
            textAlign = TextAlign.End,
        )
        // The total is always printed as a number, even when it is zero. For example, 0.0 shows as
        // "₹0.00", while the bucket columns would show a dash.
        CellText(
            "₹%.2f".format(row.totalOutstanding),
            W_TOTAL,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
        // The credit amount turns the success color only when it is above zero. Zero shows a dash
        // in the default color.
        CellText(
            moneyOrDash(row.creditBalance),
            W_CREDIT,
            textAlign = TextAlign.End,
            color = if (row.creditBalance > 0.0) distroSemanticColors.success else Color.Unspecified,
        )
    }
}

/**
 * Only an exact zero becomes a dash; -0.0 also counts because the comparison uses IEEE equality.
 * Small values such as 0.001 still print as "₹0.00". Negatives keep their sign, so -12.5 gives
 * "₹-12.50". Numbers have no digit grouping (1234.5 gives "₹1234.50"), and format uses the default
 * locale, which may change the decimal separator.
 */
private fun moneyOrDash(amount: Double): String = if (amount == 0.0) "—" else "₹%.2f".format(amount)

@Composable
private fun RowScope.CellText(
    text: String,
    weight: Float,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign = TextAlign.Start,
    color: Color = Color.Unspecified,
) {
    // Holding each cell to one ellipsized line stops a long party name from making the row taller
    // and pushing the numbers out of line.
    Text(
        text = text,
        modifier = Modifier.weight(weight),
        color = color,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.bodySmall,
    )
}

@Composable
private fun AgingTableFooter(state: PartyOutstandingUiState) {
    // The tinted background at 40% alpha sets the totals apart from the data rows above it.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
                .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The count is the number of rows in state, so it already reflects the hide-settled
        // filter. For example, 1 gives "1 party" and 0 gives "0 parties".
        val count = state.rows.size
        Text(
            "Totals — $count part${if (count == 1) "y" else "ies"}",
            modifier = Modifier.weight(W_PARTY),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium,
        )
        // These totals are read from state rather than added up here. Whether they match the rows
        // on screen depends on how the view model computes them.
        FooterMoney(state.totalCurrent, W_CURRENT)
        FooterMoney(state.totalDays31to60, W_31_60)
        FooterMoney(state.totalDays61to90, W_61_90)
        FooterMoney(state.totalDays90Plus, W_90_PLUS)
        FooterMoney(state.grandTotalOutstanding, W_TOTAL)
        FooterMoney(
            state.totalCreditBalance,
            W_CREDIT,
            color =
                if (state.totalCreditBalance > 0.0)
                    distroSemanticColors.success
                else
                    Color.Unspecified,
        )
    }
}

/**
 * Unlike the data cells, footer amounts never switch to a dash, so a zero total prints as "₹0.00".
 */
@Composable
private fun RowScope.FooterMoney(
    amount: Double,
    weight: Float,
    color: Color = Color.Unspecified,
) {
    Text(
        text = "₹%.2f".format(amount),
        modifier = Modifier.weight(weight),
        color = color,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.End,
        style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * The weights add up to 1.00 (0.28 + 5 × 0.13 + 0.07). Compose treats weights as relative shares,
 * so only their ratios matter. The header, rows and footer all use these same constants, so
 * changing one width changes that column in all three places.
 */
private const val W_PARTY = 0.28f
private const val W_CURRENT = 0.13f
private const val W_31_60 = 0.13f
private const val W_61_90 = 0.13f
private const val W_90_PLUS = 0.13f
private const val W_TOTAL = 0.13f
private const val W_CREDIT = 0.07f
