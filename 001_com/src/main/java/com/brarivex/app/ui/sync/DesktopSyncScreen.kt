/*
 * Shows the desktop sync status from the view model's uiState. The screen has a status line mapped
 * from DesktopSyncState with the last sync time, a Sync now button, a count for each group of
 * records waiting to upload, and a list of pending bills with Reissue on failed ones. Text from
 * the view model's messages flow goes to a snackbar through SnackbarEmitter. The buttons call
 * syncNow and reissue on the view model directly instead of going through an action type.
 */
package com.brarivex.app.ui.sync

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.repository.DesktopPendingData
import com.brarivex.app.ui.common.RegisterDateUtils
import org.koin.compose.viewmodel.koinViewModel

/**
 * SYNC: the sync state and last sync time, "Sync now", what is still waiting to upload, and the
 * bills the server refused, each of which can be reissued under a new number.
 */
@Composable
fun DesktopSyncScreen(viewModel: DesktopSyncViewModel = koinViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // LaunchedEffect(Unit) collects messages for as long as the screen is composed and is not
    // restarted by recomposition.
    LaunchedEffect(Unit) { viewModel.messages.collect(SnackbarEmitter(snackbarHostState)) }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Sync", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The when has no else branch, so it must cover every DesktopSyncState. Adding a
                // state there will not compile until it gets a label here.
                val label = when (state.syncState) {
                    DesktopSyncState.Idle -> "Waiting for the first sync"
                    DesktopSyncState.Syncing -> "Syncing..."
                    DesktopSyncState.Active -> "Cloud sync active"
                    DesktopSyncState.Offline -> "Offline — waiting for connection"
                    DesktopSyncState.Error -> "Last sync failed — will retry"
                }
                // The last sync time is appended only when lastSyncAt is non-null; otherwise the
                // label stands alone.
                Text(label + (state.lastSyncAt?.let { " · last sync ${RegisterDateUtils.formatTimestamp(it)}" } ?: ""))
                Spacer(Modifier.width(16.dp))
                // Disabled while the state is Syncing, so this button cannot start a second sync
                // during one that is running.
                Button(onClick = viewModel::syncNow, enabled = state.syncState != DesktopSyncState.Syncing) {
                    Text("Sync now")
                }
            }
            val pending = state.pendingData
            // A total of zero gets its own sentence; any other value is shown as a count.
            Text(
                if (pending.total == 0) "Nothing waiting to upload." else "${pending.total} record(s) waiting to upload",
                style = MaterialTheme.typography.titleSmall,
            )
            // pendingCounts has already dropped empty groups, so only groups with something
            // waiting are listed.
            pendingCounts(pending).forEach { (name, count) -> Text("$name: $count") }
            // The warning appears only when failedInvoiceCount is above zero.
            if (pending.failedInvoiceCount > 0) {
                Text(
                    "${pending.failedInvoiceCount} bill(s) refused by the server",
                    color = MaterialTheme.colorScheme.error,
                )
            }
            HorizontalDivider()
            // weight(1f) gives the list the remaining height, so the bills scroll while the status
            // lines above stay put.
            LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
                items(pending.invoices, key = { it.id }) { inv ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            // The grand total is shown to two decimals, and syncStatus is rendered
                            // with its toString.
                            Text("${inv.invoiceNumber} · ${inv.partyName} · ₹${"%.2f".format(inv.grandTotal)} · ${inv.syncStatus}")
                            inv.syncFailureReason?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                        }
                        // Reissue is offered only for bills whose status is FAILED. It passes the
                        // bill id to the view model.
                        if (inv.syncStatus == SyncStatus.FAILED) {
                            OutlinedButton(onClick = { viewModel.reissue(inv.id) }) { Text("Reissue") }
                        }
                    }
                }
            }
        }
    }
}

/** Non-empty pending groups with their sizes, in upload order. */
private fun pendingCounts(p: DesktopPendingData): List<Pair<String, Int>> = listOf(
    "Categories" to p.categories.size, "Brands" to p.brands.size, "Price tiers" to p.priceTiers.size,
    "Routes" to p.routes.size, "Company" to p.companies.size, "Employees" to p.employees.size,
    "Items" to p.items.size, "Batches" to p.batches.size, "Parties" to p.parties.size,
    "Bills" to p.invoices.size, "Supplier payments" to p.supplierPayments.size,
    "Payment allocations" to p.paymentAllocations.size, "Adjustments" to p.adjustments.size,
    "Expenses" to p.expenses.size, "Van loads" to p.vanLoads.size,
).filter { it.second > 0 }
