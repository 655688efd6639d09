/*
 * Renders the parties list pane: two totals cards, a search row with an add button, filter chips,
 * and a lazily built list of party rows. Everything shown comes from PartiesUiState, and every
 * user action leaves as a PartiesUiAction passed to onEvent, so these composables keep no state of
 * their own. Adding or selecting a party sends its action and then asks the shared FocusRequester
 * for focus, so that requester must already be attached to a field elsewhere. When some parties
 * lack a state, an extra chip appears, and once its filter is on, a warning banner with a
 * bulk-fill button appears too.
 */
package com.brarivex.app.ui.parties

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.theme.DistroElevation

const val GreenColorValue = 0xFF2E7D32

/**
 * The hex literal is too large for Int, so Kotlin types the const as Long; toInt keeps its 32
 * bits, which is the form Color(Int) reads as ARGB.
 */
val GreenColor = Color(GreenColorValue.toInt())

/**
 * Lays out the fixed header rows above the scrolling list and turns taps on them into
 * PartiesUiAction events.
 */
@Composable
fun PartiesMasterList(
    modifier: Modifier,
    onEvent: (PartiesUiAction) -> Unit,
    uiState: PartiesUiState,
    nameFocusRequester: FocusRequester
) {
    // The selection is cleared before focus moves, so the field that gets focus follows a state
    // with no party selected.
    val onAddNewParty: () -> Unit = {
        onEvent(PartiesUiAction.ClearSelectedParty)
        nameFocusRequester.requestFocus()
    }

    Column(modifier = modifier) {
        PartiesDashboardSummary(uiState)
        // The query is not held here: each keystroke goes out as OnSearchQueryChanged, and the
        // field shows whatever searchQuery comes back in the next state.
        PartiesSearchBarAndAddButton(uiState.searchQuery, { onEvent(PartiesUiAction.OnSearchQueryChanged(it)) }, onAddNewParty)
        PartiesFilterChips(uiState, { onEvent(it) })
        Spacer(modifier = Modifier.height(16.dp))

        // fillMaxSize takes the height left under the header rows, so only the party rows scroll.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Rows are keyed by id so Compose keeps each row's identity when filtering reorders
            // the list; ids must be unique within uiState.parties, because LazyColumn rejects
            // duplicate keys.
            items(uiState.parties, key = { it.id }) { party ->
                PartyListItem(
                    party = party,
                    isSelected = party.isSelected,
                    onClick = {
                        onEvent(PartiesUiAction.SelectParty(party))
                        nameFocusRequester.requestFocus()
                    }
                )
            }
        }
    }
}

@Composable
private fun PartiesDashboardSummary(uiState: PartiesUiState) {
    // Both cards get weight 1f, so they split the row's width equally.
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        FinancialSummaryCard(title = "To Collect", amount = uiState.totalReceivables, color = GreenColor, modifier = Modifier.weight(1f))
        FinancialSummaryCard(title = "To Pay", amount = uiState.totalPayables, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f))
    }
}

@Composable
private fun PartiesSearchBarAndAddButton(searchQuery: String, onSearchQueryChanged: (String) -> Unit, onAddNewParty: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the field whatever width the button leaves, and the end padding keeps a
        // 16dp gap before the button.
        DistroTextField(
            searchQuery,
            onSearchQueryChanged,
            modifier = Modifier.weight(1f).padding(end = 16.dp),
            label = { Text("Search") }
        )
        Button(onClick = onAddNewParty) { Text("Add Party") }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PartiesFilterChips(uiState: PartiesUiState, onEvent: (PartiesUiAction) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each type chip is selected only when selectedPartyType equals its type; a tap always
        // sends that type, and the handler decides whether a second tap clears it.
        FilterChip(
            selected = uiState.selectedPartyType == PartyType.CUSTOMER,
            onClick = { onEvent(PartiesUiAction.OnPartyTypeFilterChanged(PartyType.CUSTOMER)) },
            label = { Text("Customers") }
        )
        FilterChip(
            selected = uiState.selectedPartyType == PartyType.SUPPLIER,
            onClick = { onEvent(PartiesUiAction.OnPartyTypeFilterChanged(PartyType.SUPPLIER)) },
            label = { Text("Suppliers") }
        )
        FilterChip(
            selected = uiState.showDeactivated,
            onClick = { onEvent(PartiesUiAction.ToggleDeactivatedFilter) },
            label = { Text("Deactivated") }
        )
        // Shown only while some party has no state.
        if (uiState.missingStateCount > 0) {
            // The label carries the live count, so with three such parties it reads "No state
            // (3)".
            FilterChip(
                selected = uiState.showMissingStateOnly,
                onClick = { onEvent(PartiesUiAction.ToggleMissingStateFilter) },
                label = { Text("No state (${uiState.missingStateCount})") }
            )
        }
    }
    // Both conditions are needed, so the banner disappears once the count reaches zero, even if
    // showMissingStateOnly is still true.
    if (uiState.showMissingStateOnly && uiState.missingStateCount > 0) {
        MissingStateBanner(uiState, onEvent)
    }
}

/**
 * Warns that parties without a state are charged IGST on every bill and offers to
 * set their state from the GSTIN, falling back to the home state.
 */
@Composable
private fun MissingStateBanner(uiState: PartiesUiState, onEvent: (PartiesUiAction) -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                "These parties have no state, so every bill to them is charged IGST " +
                        "— even a shop in your own town. The total is the same, so the bill " +
                        "looks right; only the GST return shows it.",
                color = MaterialTheme.colorScheme.onErrorContainer,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Reading homeState once into a local means the enabled check and the label below use
            // the same value.
            val home = uiState.homeState
            // The button is disabled while no home state is set or a backfill is running, so only
            // one BackfillMissingStates is sent at a time.
            Button(
                onClick = { onEvent(PartiesUiAction.BackfillMissingStates) },
                enabled = home != null && !uiState.isBackfilling
            ) {
                Text(
                    when {
                        // isBackfilling is tested first, so the progress label wins over the other
                        // two texts.
                        uiState.isBackfilling -> "Setting…"
                        home == null -> "Set your own state first (Settings → Company)"
                        else -> "Set from GSTIN, else ${home.displayName}"
                    }
                )
            }
            // This caution appears only when a home state exists, which is the only case where the
            // button can be pressed.
            if (home != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    "A party with a GSTIN gets the state it names. Check the rest first — " +
                            "an unregistered customer in another state must be set individually.",
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

@Composable
fun PartyListItem(
    party: PartyUiState,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Selection changes only the row's background and text colors; the balance color is chosen
    // separately below.
    val backgroundColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent
    val textColor = if (isSelected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor, shape = RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            Text(party.name, color = textColor, fontWeight = FontWeight.Bold)

            // A null partyCode is dropped by listOfNotNull, so a row shows either "#P12 ·
            // CUSTOMER" or just "CUSTOMER".
            val tag = listOfNotNull(party.partyCode?.let { "#$it" }, party.type.name).joinToString(" · ")
            Text(
                tag,
                color = textColor,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // pendingBalance is already a formatted string. A credit balance has its leading minus
        // removed and gets " Cr" added, so "-500.00" becomes "₹500.00 Cr"; a blank balance shows
        // nothing.
        val balanceText = when {
            party.hasCreditBalance -> "₹${party.pendingBalance.removePrefix("-")} Cr"
            party.pendingBalance.isNotBlank() -> "₹${party.pendingBalance}"
            else -> ""
        }
        // hasPendingBalance is tested first, so it sets the color when both flags are true.
        val balanceColor = when {
            party.hasPendingBalance -> MaterialTheme.colorScheme.error
            party.hasCreditBalance -> GreenColor
            else -> textColor
        }
        Text(
            text = balanceText,
            color = balanceColor,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Shows one titled total in a raised card, colored by the caller.
 */
@Composable
private fun FinancialSummaryCard(title: String, amount: Double, color: Color, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = DistroElevation.Level2)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.height(4.dp))
            // "%.2f" rounds to two decimals with the device's default locale, so 1234.5 shows as
            // "₹ 1234.50", and some locales use a comma instead of the point.
            Text(
                "₹ ${"%.2f".format(amount)}",
                color = color,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
        }
    }
}
