/*
 * Draws the van-loading screen from the state flow of a VanLoadViewModel and sends each user
 * action back as a VanLoadAction through one onEvent function. Beyond focus requesters and the
 * snackbar host, the composables keep no state of their own. VanLoadingScreen shows LoadTab or
 * UnloadTab according to state.tab, and draws the add-driver dialog and the credit confirmation
 * dialog over them when the state asks for them. LoadTab collects a route, driver, vehicle, notes
 * and a set of bills before Dispatch. UnloadTab lists the vans that are out, takes accepted
 * quantities line by line through AcceptedLine, and offers Reconcile and crediting of unresolved
 * deliveries. Messages go one way: state.message appears as a snackbar and is then cleared with
 * DismissMessage.
 */
package com.brarivex.app.ui.vanloading

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.database.entity.VanLoadInvoiceItemWithDetails
import com.brarivex.app.ui.common.ItemSearchField
import com.brarivex.app.ui.common.RegisterDateUtils
import org.koin.compose.viewmodel.koinViewModel

/**
 * VAN LOADING: load a van (route, driver, vehicle, bills) and dispatch it, print its loading sheet
 * and delivery notes, credit deliveries that did not arrive, and unload / reconcile a returning van.
 */
@Composable
fun VanLoadingScreen(viewModel: VanLoadViewModel = koinViewModel()) {
    // Each new state value recomposes the screen, and collection pauses while the lifecycle is
    // below STARTED, so no state is read in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered so the same host, and any snackbar on it, survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    // Only this function reference is passed down, so the tabs and dialogs never touch the view
    // model directly.
    val onEvent = viewModel::onEvent

    // The effect restarts only when state.message changes. A new message cancels the running
    // coroutine and starts again, but the same text arriving twice with no change in between does
    // not restart it.
    LaunchedEffect(state.message) {
        // With no message there is nothing to show and DismissMessage is not sent.
        val message = state.message ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        // Sent only after showSnackbar returns, which happens when the snackbar is dismissed or
        // times out, so the message stays in state while it is on screen.
        onEvent(VanLoadAction.DismissMessage)
    }

    // The Scaffold padding keeps content clear of the snackbar host, and the extra 16 dp is the
    // screen margin.
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Text("Van Loading", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            // Tabs are drawn in VanLoadTab.entries order, so the enum ordinal is also the tab's
            // position in the row.
            TabRow(selectedTabIndex = state.tab.ordinal) {
                VanLoadTab.entries.forEach { tab ->
                    Tab(
                        selected = tab == state.tab,
                        onClick = { onEvent(VanLoadAction.SelectTab(tab)) },
                        text = { Text(tab.label) },
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            // One branch per VanLoadTab entry, so a new tab needs its own branch here.
            when (state.tab) {
                VanLoadTab.LOAD -> LoadTab(state, onEvent)
                VanLoadTab.UNLOAD -> UnloadTab(state, onEvent)
            }
        }
    }

    // The dialogs are composed after the Scaffold and do not depend on which tab is selected.
    if (state.showAddDriverDialog) AddDriverDialog(state, onEvent)
    // The dialog is open exactly while pendingCreditConfirm is non-null. Both the outside tap and
    // Cancel send DismissCreditConfirm, and only the Credit button sends ConfirmCredit.
    state.pendingCreditConfirm?.let { delivery ->
        AlertDialog(
            onDismissRequest = { onEvent(VanLoadAction.DismissCreditConfirm) },
            confirmButton = {
                TextButton(onClick = { onEvent(VanLoadAction.ConfirmCredit) }) { Text("Credit") }
            },
            dismissButton = {
                TextButton(onClick = { onEvent(VanLoadAction.DismissCreditConfirm) }) { Text("Cancel") }
            },
            title = { Text("Credit ${delivery.invoiceNumber} (${delivery.partyName})?") },
            text = {
                Column {
                    // The loading line and any preview lines already present can appear together.
                    if (state.isCreditPreviewLoading) Text("Loading…")
                    state.creditPreview.forEach { line ->
                        Text("${line.itemName} · ${line.batchNumber} · ${line.quantityLabel} · ${line.valueLabel}")
                        // A line with a blockedReason shows that reason in red directly under it.
                        line.blockedReason?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    }
                }
            },
        )
    }
}

/**
 * The route and driver search fields each get a FocusRequester that lives as long as this tab is
 * composed, so switching to Unload and back creates new ones.
 */
@Composable
private fun LoadTab(state: VanLoadUiState, onEvent: (VanLoadAction) -> Unit) {
    val focusManager = LocalFocusManager.current
    val routeFocus = remember { FocusRequester() }
    val driverFocus = remember { FocusRequester() }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Typing only updates the query. Picking a suggestion sends both the id and the name,
            // so the view model holds the chosen route apart from the text typed.
            ItemSearchField(
                query = state.routeQuery,
                onQueryChange = { onEvent(VanLoadAction.UpdateRouteQuery(it)) },
                filteredItems = state.filteredRoutes,
                displayName = { it.name },
                onItemSelected = { onEvent(VanLoadAction.SelectRoute(it.id, it.name)) },
                focusRequester = routeFocus,
                focusManager = focusManager,
                modifier = Modifier.weight(1f),
                label = "Route",
            )
            ItemSearchField(
                query = state.driverQuery,
                onQueryChange = { onEvent(VanLoadAction.UpdateDriverQuery(it)) },
                filteredItems = state.filteredDrivers,
                displayName = { it.name },
                onItemSelected = { onEvent(VanLoadAction.SelectDriver(it.id, it.name)) },
                focusRequester = driverFocus,
                focusManager = focusManager,
                modifier = Modifier.weight(1f),
                label = "Driver",
            )
            // Only raises the flag that VanLoadingScreen reads to show AddDriverDialog.
            TextButton(onClick = { onEvent(VanLoadAction.ShowAddDriverDialog) }) { Text("+ New driver") }
            // The button takes its own width, and what is left is split 1 : 1 : 0.7 between route,
            // driver and vehicle.
            OutlinedTextField(
                value = state.vehicleLabel,
                onValueChange = { onEvent(VanLoadAction.UpdateVehicleLabel(it)) },
                label = { Text("Vehicle") },
                singleLine = true,
                modifier = Modifier.weight(0.7f),
            )
        }
        // Quick-pick buttons for at most the first eight known labels. A click sends the same
        // UpdateVehicleLabel as typing, so it replaces whatever was typed.
        if (state.knownVehicleLabels.isNotEmpty()) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Vehicles:", style = MaterialTheme.typography.labelSmall)
                state.knownVehicleLabels.take(8).forEach { label ->
                    TextButton(onClick = { onEvent(VanLoadAction.UpdateVehicleLabel(label)) }) { Text(label) }
                }
            }
        }
        OutlinedTextField(
            value = state.notes,
            onValueChange = { onEvent(VanLoadAction.UpdateNotes(it)) },
            label = { Text("Notes") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Bills to load", style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            TextButton(onClick = { onEvent(VanLoadAction.SelectAllInvoices) }) { Text("Select all") }
            TextButton(onClick = { onEvent(VanLoadAction.ClearInvoiceSelection) }) { Text("Clear") }
        }
        // Capping the list at 320 dp keeps the warning and the dispatch row below it on screen
        // however many bills there are.
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
            if (state.loadableInvoices.isEmpty()) {
                // Tells the two empty cases apart: no route chosen yet, or a route with no bills
                // to load.
                item { Text(if (state.selectedRouteId == null) "Pick a route to list its bills." else "No bills waiting for delivery.") }
            }
            // The keys must be unique in the list, so one invoiceId cannot appear twice in
            // loadableInvoices.
            items(state.loadableInvoices, key = { it.invoiceId }) { inv ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onEvent(VanLoadAction.ToggleInvoice(inv.invoiceId)) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The row click and the checkbox send the same ToggleInvoice, so both flip the
                    // same selection.
                    Checkbox(
                        checked = inv.invoiceId in state.selectedInvoiceIds,
                        onCheckedChange = { onEvent(VanLoadAction.ToggleInvoice(inv.invoiceId)) },
                    )
                    Text(inv.invoiceNumber, Modifier.weight(1f))
                    Text(inv.partyName, Modifier.weight(2f))
                    Text(RegisterDateUtils.formatDate(inv.timestamp), Modifier.weight(1f))
                    // String.format uses the default locale and no grouping, so 1234.5 becomes
                    // "₹1234.50" here, with a comma as the decimal mark in some locales.
                    Text("₹%.2f".format(inv.grandTotal), Modifier.weight(1f))
                    // An empty Text still takes its weighted share, so the columns stay lined up.
                    Text(if (inv.isRedelivery) "Redelivery" else "", Modifier.weight(1f))
                }
            }
        }
        // Only a warning. Whether Dispatch is allowed is decided by canDispatch alone.
        if (state.invoicesOnOutstandingVanCount > 0) {
            Text(
                "${state.invoicesOnOutstandingVanCount} selected bill(s) are already out on another van.",
                color = MaterialTheme.colorScheme.error,
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("${state.selectedInvoiceIds.size} bill(s) · ₹%.2f".format(state.selectedInvoiceValue))
            // The label follows isSaving, but whether the button is enabled depends only on
            // canDispatch.
            Button(onClick = { onEvent(VanLoadAction.Dispatch) }, enabled = state.canDispatch) {
                Text(if (state.isSaving) "Dispatching..." else "Dispatch van")
            }
            // Once a van has been dispatched, its id drives the same print actions that UnloadTab
            // offers for each open load.
            state.lastDispatchedVanId?.let { id ->
                Text("Last: ${state.lastDispatchedLabel}")
                OutlinedButton(onClick = { onEvent(VanLoadAction.PrintLoadingSheet(id)) }) { Text("Print loading sheet") }
                OutlinedButton(onClick = { onEvent(VanLoadAction.PrintDeliveryNotes(id)) }) { Text("Print delivery notes") }
            }
        }
    }
}

/**
 * Lists the open loads. Selecting one shows its bills with fields for accepted quantities, the
 * expected cash and Reconcile, and any deliveries still needing a decision are listed under it.
 */
@Composable
private fun UnloadTab(state: VanLoadUiState, onEvent: (VanLoadAction) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Vans out", style = MaterialTheme.typography.titleSmall)
        if (state.openLoads.isEmpty()) Text("No van is out.")
        // A plain forEach composes every open load at once, with no lazy list.
        state.openLoads.forEach { load ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onEvent(VanLoadAction.SelectLoad(load.id)) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A load with no route name shows a dash. Bold marks the load whose id matches
                // selectedLoadId.
                Text(
                    "${load.loadNumber} · ${load.vehicleLabel} · ${load.employeeName} · ${load.routeName ?: "—"} · " +
                        "${load.deliveryCount} drop(s) · ${RegisterDateUtils.formatTimestamp(load.loadedAt)}",
                    fontWeight = if (load.id == state.selectedLoadId) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = { onEvent(VanLoadAction.PrintLoadingSheet(load.id)) }) { Text("Loading sheet") }
                TextButton(onClick = { onEvent(VanLoadAction.PrintDeliveryNotes(load.id)) }) { Text("Delivery notes") }
            }
        }
        // The detail section appears only when a load is selected.
        if (state.selectedLoad != null) {
            HorizontalDivider()
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 420.dp)) {
                // Each lazy item is a whole bill: its header row, one AcceptedLine per item line
                // and a divider.
                items(state.selectedLoadInvoices, key = { it.id }) { inv ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "${inv.invoiceNumber} · ${inv.partyName} · " + "₹%.2f".format(inv.grandTotal),
                            style = MaterialTheme.typography.titleSmall,
                            modifier = Modifier.weight(1f),
                        )
                        // Per-bill shortcuts. They are sent with the bill's id, not a line id.
                        TextButton(onClick = { onEvent(VanLoadAction.AcceptAll(inv.id)) }) { Text("Accept all") }
                        TextButton(onClick = { onEvent(VanLoadAction.RefuseAll(inv.id)) }) { Text("Refuse all") }
                    }
                    // itemsFor gives the lines belonging to this bill id.
                    state.itemsFor(inv.id).forEach { line -> AcceptedLine(state, line, onEvent) }
                    HorizontalDivider()
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Expected cash: ₹%.2f".format(state.expectedCash))
                // Enabled only by canReconcile. The label changes while isSaving.
                Button(onClick = { onEvent(VanLoadAction.Reconcile) }, enabled = state.canReconcile) {
                    Text(if (state.isSaving) "Saving..." else "Reconcile")
                }
            }
        }
        // Shown whenever there are unresolved deliveries, whether or not a load is selected.
        if (state.unresolvedDeliveries.isNotEmpty()) {
            HorizontalDivider()
            Text("Deliveries needing a decision", style = MaterialTheme.typography.titleSmall)
            state.unresolvedDeliveries.forEach { d ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "${d.invoiceNumber} · ${d.partyName} · ${d.state.label} · " + "₹%.2f".format(d.grandTotal),
                        modifier = Modifier.weight(1f),
                    )
                    // Sends the whole delivery. The confirmation dialog in VanLoadingScreen
                    // appears whenever pendingCreditConfirm is non-null.
                    TextButton(onClick = { onEvent(VanLoadAction.RequestCredit(d)) }) { Text("Credit undelivered") }
                }
            }
        }
    }
}

/**
 * One line of a bill on the returning van, with up to three quantity fields. The main-unit field
 * is always shown; the mid-unit field appears only when hasMidRung is true, and the loose
 * base-unit field only when uomConversion is above 1.
 */
@Composable
private fun AcceptedLine(state: VanLoadUiState, line: VanLoadInvoiceItemWithDetails, onEvent: (VanLoadAction) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("${line.itemName} · ${line.batchNumber} · carried ${line.carriedLabel}", Modifier.weight(1f))
        // A single over-acceptance check drives isError on every field, so all of the line's
        // fields turn red together.
        val over = state.isOverAccepted(line)
        OutlinedTextField(
            value = state.acceptedByItemId[line.id].orEmpty(),
            onValueChange = { onEvent(VanLoadAction.UpdateAccepted(line.id, it)) },
            label = { Text(line.uom.displayName) },
            isError = over,
            singleLine = true,
            modifier = Modifier.width(90.dp),
        )
        if (line.hasMidRung) {
            OutlinedTextField(
                value = state.acceptedMidByItemId[line.id].orEmpty(),
                onValueChange = { onEvent(VanLoadAction.UpdateAcceptedMid(line.id, it)) },
                label = { Text(line.midUom?.displayName.orEmpty()) },
                isError = over,
                singleLine = true,
                modifier = Modifier.width(90.dp),
            )
        }
        // With uomConversion of 1 the main and base units are the same size, so no loose field is
        // drawn.
        if (line.uomConversion > 1) {
            OutlinedTextField(
                value = state.acceptedLooseByItemId[line.id].orEmpty(),
                onValueChange = { onEvent(VanLoadAction.UpdateAcceptedLoose(line.id, it)) },
                label = { Text(line.baseUom.displayName) },
                isError = over,
                singleLine = true,
                modifier = Modifier.width(90.dp),
            )
        }
    }
}

/**
 * Shows the add-driver dialog. It only displays newDriverName, newDriverPhone and addDriverError,
 * and every edit and button press goes to the view model.
 */
@Composable
private fun AddDriverDialog(state: VanLoadUiState, onEvent: (VanLoadAction) -> Unit) {
    // Add is disabled while isAddingDriver is true, so a second tap cannot send another
    // ConfirmAddDriver during a pending add.
    AlertDialog(
        onDismissRequest = { onEvent(VanLoadAction.DismissAddDriverDialog) },
        confirmButton = {
            TextButton(onClick = { onEvent(VanLoadAction.ConfirmAddDriver) }, enabled = !state.isAddingDriver) { Text("Add") }
        },
        dismissButton = {
            TextButton(onClick = { onEvent(VanLoadAction.DismissAddDriverDialog) }) { Text("Cancel") }
        },
        title = { Text("New driver") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = state.newDriverName,
                    onValueChange = { onEvent(VanLoadAction.UpdateNewDriverName(it)) },
                    label = { Text("Name") },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = state.newDriverPhone,
                    onValueChange = { onEvent(VanLoadAction.UpdateNewDriverPhone(it)) },
                    label = { Text("Phone") },
                    singleLine = true,
                )
                // Shown under the fields only while the state holds an error text.
                state.addDriverError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
    )
}
