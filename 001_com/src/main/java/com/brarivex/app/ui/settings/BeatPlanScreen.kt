/*
 * Shows the beat plan, driven entirely by BeatPlanViewModel: the composables read BeatPlanUiState
 * and send every change as a BeatPlanAction. A toggle switches between the beats view and the week
 * board. In the beats view, a list of routes sits beside a detail panel, which shows while
 * `state.detail` is set. Edit actions are gated by `writable`, which combines the user's edit
 * right with an in-progress save. Deactivation takes two steps: RequestDeactivate sets
 * `deactivatingRouteId`, which opens a confirmation dialog, and that dialog then confirms or
 * cancels.
 */
package com.brarivex.app.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.ui.common.ChipFlowRow
import com.brarivex.app.ui.common.DistroTextField
import org.koin.compose.viewmodel.koinViewModel

/**
 * Settings › Beat Plan: the beats (routes) with their salesman, days and shop count; a beat's
 * detail (name, description, salesman, days, shop order, adding shops); and the week load board.
 */
@Composable
fun BeatPlanScreen(viewModel: BeatPlanViewModel = koinViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // A bound reference, so every composable below posts to the same view model.
    val onEvent = viewModel::onEvent
    // Write buttons are disabled both for users without edit rights and while a save is in flight.
    // Without the save check, a second write could be started before the first completes.
    val writable = state.canEdit && !state.isSaving

    // Shown only while a deactivation is pending. Dismissing the dialog by tapping outside
    // cancels, just as the Cancel button does.
    if (state.deactivatingRouteId != null) {
        AlertDialog(
            onDismissRequest = { onEvent(BeatPlanAction.CancelDeactivate) },
            confirmButton = { TextButton(onClick = { onEvent(BeatPlanAction.ConfirmDeactivate) }) { Text("Deactivate") } },
            dismissButton = { TextButton(onClick = { onEvent(BeatPlanAction.CancelDeactivate) }) { Text("Cancel") } },
            title = { Text("Deactivate ${state.deactivatingRouteName}?") },
            text = { Text("The beat leaves the plan; its shops stay on it until moved.") },
        )
    }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Beat Plan", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            // View switching, the inactive filter and the create and cancel actions are not gated
            // by `writable`, so a read-only user can still browse.
            BeatPlanView.entries.forEach { view ->
                FilterChip(state.view == view, { onEvent(BeatPlanAction.SetView(view)) }, { Text(view.label) })
            }
            FilterChip(state.showInactive, { onEvent(BeatPlanAction.ToggleShowInactive) }, { Text("Show inactive (${state.inactiveRouteCount})") })
            Button(onClick = { onEvent(BeatPlanAction.StartCreateRoute) }, enabled = writable) { Text("+ New beat") }
        }
        // Both parts are optional and joined with " · ", for example "2 beat(s) not covered · no
        // beat on <days>". If both are empty, nothing is shown.
        if (state.uncoveredRouteCount > 0 || state.uncoveredDays.isNotEmpty()) {
            Text(
                buildList {
                    if (state.uncoveredRouteCount > 0) add("${state.uncoveredRouteCount} beat(s) not covered")
                    if (state.uncoveredDays.isNotEmpty()) {
                        // Filtering BeatDay.entries rather than iterating the set lists the days
                        // in enum order, whatever order the set holds them in.
                        add("no beat on " + BeatDay.entries.filter { it in state.uncoveredDays }.joinToString { it.shortLabel })
                    }
                }.joinToString(" · "),
                color = MaterialTheme.colorScheme.error,
            )
        }
        if (!state.canEdit) {
            Text("Only an admin or owner can change the beat plan.", style = MaterialTheme.typography.bodySmall)
        }
        // A non-null `newRouteName` means creation is in progress, and the inline field shows.
        // CancelCreateRoute is left enabled even when writing is not allowed.
        state.newRouteName?.let { name ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DistroTextField(
                    value = name,
                    onValueChange = { onEvent(BeatPlanAction.UpdateNewRouteName(it)) },
                    label = { Text("Beat name") },
                    singleLine = true,
                    modifier = Modifier.width(280.dp),
                )
                Button(onClick = { onEvent(BeatPlanAction.ConfirmCreateRoute) }, enabled = writable) { Text("Add") }
                TextButton(onClick = { onEvent(BeatPlanAction.CancelCreateRoute) }) { Text("Cancel") }
            }
        }
        // The message stays until it is acknowledged with OK; it does not time out.
        state.message?.let { message ->
            Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)) {
                Row(Modifier.padding(8.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(message, modifier = Modifier.weight(1f))
                    TextButton(onClick = { onEvent(BeatPlanAction.DismissMessage) }) { Text("OK") }
                }
            }
        }
        when (state.view) {
            BeatPlanView.BEATS -> Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                LazyColumn(Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keyed by route id, so each row keeps its identity when the list is filtered
                    // or reordered. The row whose id matches the open detail is drawn as selected.
                    items(state.visibleRoutes, key = { it.id }) { row -> BeatRow(row, state.detail?.routeId == row.id, writable, onEvent) }
                }
                state.detail?.let { detail ->
                    Card(Modifier.weight(1.3f).fillMaxHeight()) { BeatDetail(detail, state, writable, onEvent) }
                }
            }
            BeatPlanView.WEEK -> WeekBoard(state)
        }
    }
}

/**
 * One route in the list. Tapping the card selects it, and its trailing button deactivates an
 * active route or reactivates an inactive one.
 */
@Composable
private fun BeatRow(row: BeatRowUiState, selected: Boolean, writable: Boolean, onEvent: (BeatPlanAction) -> Unit) {
    // The selected route uses the primary container colour; other routes use the default card
    // colours.
    val colors = if (selected) CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer) else CardDefaults.cardColors()
    // The name is passed along with the id on selection. Selecting works even when writing is not
    // allowed.
    Card(Modifier.fillMaxWidth().clickable { onEvent(BeatPlanAction.SelectBeat(row.id, row.name)) }, colors = colors) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(row.name + if (row.isActive) "" else " (inactive)", fontWeight = FontWeight.Bold)
                Text(
                    "${row.assignedEmployeeName.ifBlank { "No salesman" }} · " +
                        "${BeatDay.entries.filter { it in row.beatDays }.joinToString { it.shortLabel }.ifBlank { "no days" }} · " +
                        "${row.shopCount} shop(s)",
                    style = MaterialTheme.typography.bodySmall,
                )
                // The reason a route is uncovered appears in the error colour only when the state
                // supplies one.
                row.whyUncovered?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            }
            if (row.isActive) {
                // This only asks for confirmation; the actual deactivation waits for
                // ConfirmDeactivate from the dialog.
                TextButton(onClick = { onEvent(BeatPlanAction.RequestDeactivate(row.id)) }, enabled = writable) { Text("Deactivate") }
            } else {
                TextButton(onClick = { onEvent(BeatPlanAction.Reactivate(row.id)) }, enabled = writable) { Text("Reactivate") }
            }
        }
    }
}

/**
 * Editing panel for one route. The name and description are typed into the state on every
 * keystroke but are saved only when Rename or Save is pressed. Salesman, days, shop order and shop
 * assignment each send their own action at once.
 */
@Composable
private fun BeatDetail(detail: BeatDetailUiState, state: BeatPlanUiState, writable: Boolean, onEvent: (BeatPlanAction) -> Unit) {
    val routeId = detail.routeId
    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DistroTextField(
                value = detail.name,
                onValueChange = { onEvent(BeatPlanAction.UpdateDetailName(it)) },
                label = { Text("Beat name") },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            // Rename sends no text; it commits whatever UpdateDetailName last stored.
            OutlinedButton(onClick = { onEvent(BeatPlanAction.CommitDetailName) }, enabled = writable) { Text("Rename") }
            TextButton(onClick = { onEvent(BeatPlanAction.ClearSelection) }) { Text("Close") }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DistroTextField(
                value = detail.description,
                onValueChange = { onEvent(BeatPlanAction.UpdateDescription(routeId, it)) },
                label = { Text("Description") },
                modifier = Modifier.weight(1f),
            )
            OutlinedButton(onClick = { onEvent(BeatPlanAction.CommitDescription(routeId)) }, enabled = writable) { Text("Save") }
        }
        Text("Salesman", style = MaterialTheme.typography.titleSmall)
        ChipFlowRow {
            // The "None" chip assigns a null salesman, which clears the assignment.
            FilterChip(detail.assignedEmployeeId == null, { onEvent(BeatPlanAction.AssignSalesman(routeId, null)) }, { Text("None") }, enabled = writable)
            state.salesmen.forEach { salesman ->
                FilterChip(
                    detail.assignedEmployeeId == salesman.id,
                    { onEvent(BeatPlanAction.AssignSalesman(routeId, salesman.id)) },
                    { Text(salesman.name) },
                    enabled = writable,
                )
            }
        }
        Text("Days", style = MaterialTheme.typography.titleSmall)
        ChipFlowRow {
            BeatDay.entries.forEach { day ->
                val on = day in detail.beatDays
                // Sends the complete new day set rather than a single toggle. For example, if the
                // route runs on two days and one of them is tapped, the set sent holds only the
                // other day.
                FilterChip(
                    on,
                    { onEvent(BeatPlanAction.SetDays(routeId, if (on) detail.beatDays - day else detail.beatDays + day)) },
                    { Text(day.shortLabel) },
                    enabled = writable,
                )
            }
        }
        Text("Shops in visiting order (${detail.shops.size})", style = MaterialTheme.typography.titleSmall)
        // Shops are listed in the order the state gives them, each with its stored position. Up
        // and Down identify the shop by party id, not by its index here.
        detail.shops.forEach { shop ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${shop.position}. ${shop.name}", modifier = Modifier.weight(1f))
                TextButton(onClick = { onEvent(BeatPlanAction.MoveShopUp(shop.partyId)) }, enabled = writable) { Text("Up") }
                TextButton(onClick = { onEvent(BeatPlanAction.MoveShopDown(shop.partyId)) }, enabled = writable) { Text("Down") }
            }
        }
        Text("Add shops", style = MaterialTheme.typography.titleSmall)
        ChipFlowRow {
            // Changing the shop source and the search text only affects which candidates are
            // listed, so these controls are not gated by `writable`.
            ShopSource.entries.forEach { source ->
                FilterChip(detail.source == source, { onEvent(BeatPlanAction.SetShopSource(source)) }, { Text(source.label) })
            }
        }
        DistroTextField(
            value = detail.candidateQuery,
            onValueChange = { onEvent(BeatPlanAction.UpdateCandidateQuery(it)) },
            label = { Text("Search shops") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The checkbox shows whether every visible candidate is selected. Tapping it sends the
            // ids of the visible candidates only, so candidates hidden by the search are not
            // affected.
            Checkbox(
                checked = detail.allVisibleSelected,
                onCheckedChange = { onEvent(BeatPlanAction.ToggleSelectAllVisible(detail.visibleCandidates.map { c -> c.partyId })) },
            )
            Text("Select all ${detail.selectAllCount} shown")
        }
        detail.visibleCandidates.forEach { candidate ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = candidate.partyId in detail.selectedCandidates,
                    onCheckedChange = { onEvent(BeatPlanAction.ToggleCandidate(candidate.partyId)) },
                )
                Column(Modifier.weight(1f)) {
                    Text(candidate.name)
                    candidate.currentRouteName?.let { Text("On $it", style = MaterialTheme.typography.bodySmall) }
                }
                // A candidate already on another route is labelled "Move here" instead of "Add".
                // The route it is on now appears under its name.
                TextButton(onClick = { onEvent(BeatPlanAction.AssignOne(candidate.partyId)) }, enabled = writable) {
                    Text(if (candidate.isMove) "Move here" else "Add")
                }
            }
        }
        // Candidates beyond the visible list are counted but not drawn, and the hint asks the user
        // to narrow the search.
        if (detail.hiddenCandidateCount > 0) {
            Text("${detail.hiddenCandidateCount} more — narrow the search to see them.", style = MaterialTheme.typography.bodySmall)
        }
        // Assigning the selected candidates needs both edit rights and `canAssign` from the detail
        // state. The label is built from the route's current name.
        Button(onClick = { onEvent(BeatPlanAction.AssignSelectedToBeat) }, enabled = writable && detail.canAssign) {
            Text(detail.assignButtonLabel(detail.name))
        }
    }
}

/**
 * Per-salesman weekly load, with one card per entry in `state.load`.
 */
@Composable
private fun WeekBoard(state: BeatPlanUiState) {
    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Keyed by employee id, which must be unique within `state.load` because lazy list keys
        // cannot repeat.
        items(state.load, key = { it.employeeId }) { load ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(load.name, fontWeight = FontWeight.Bold)
                    Text(load.summary, style = MaterialTheme.typography.bodySmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Every day is shown as beats / shops, and a day missing from either map
                        // counts as 0. For example, 2 beats and 14 shops on a day shows "<day>: 2
                        // / 14".
                        BeatDay.entries.forEach { day ->
                            Text(
                                "${day.shortLabel}: ${load.beatsPerDay[day] ?: 0} / ${load.shopsPerDay[day] ?: 0}",
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
        }
    }
}
