package com.brarivex.app.ui.handover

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.database.entity.EmployeePendingSummary
import com.brarivex.app.database.entity.PendingHandoverItem
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.ReverseCollectionDialog
import org.koin.compose.viewmodel.koinViewModel

/**
 * The MONEY › Employee Handover tab: employees with collections not yet handed over on the left;
 * the selected employee's pending receipts, grouped by payment mode, on the right, with the
 * "Confirm handover" action and (for owners and admins) a per-receipt reversal.
 */
@Composable
fun HandoverScreen(viewModel: HandoverViewModel = koinViewModel()) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is HandoverEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Row(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            EmployeeList(
                summaries = state.summaries,
                selectedEmployeeId = state.selectedEmployeeId,
                onSelect = { viewModel.onEvent(HandoverAction.SelectEmployee(it)) },
                modifier = Modifier.width(280.dp).fillMaxHeight(),
            )
            Spacer(Modifier.width(16.dp))
            Column(Modifier.weight(1f).fillMaxHeight()) {
                val summary = state.selectedSummary
                if (summary == null) {
                    Text(
                        "Pick an employee to see the collections they still hold.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    Text(summary.employeeName, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    Text(
                        "Cash & cheque ₹%.2f · Bank / UPI ₹%.2f · Total ₹%.2f".format(
                            state.physicalTotal, state.bankTotal, state.totalAmount,
                        ),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(Modifier.height(12.dp))
                    LazyColumn(Modifier.weight(1f)) {
                        state.modeGroups.forEach { group ->
                            item(key = "mode-${group.mode}") {
                                Row(
                                    Modifier
                                        .fillMaxWidth()
                                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
                                        .padding(horizontal = 8.dp, vertical = 6.dp),
                                ) {
                                    Text(group.label, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                                    Text("₹%.2f".format(group.subtotal), fontWeight = FontWeight.SemiBold)
                                }
                            }
                            items(group.items, key = { it.id }) { item ->
                                PendingItemRow(
                                    item = item,
                                    canReverse = state.canReverse,
                                    onReverse = { viewModel.onEvent(HandoverAction.StartReverse(item.id)) },
                                )
                                HorizontalDivider()
                            }
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    Button(
                        onClick = { viewModel.onEvent(HandoverAction.ConfirmHandover) },
                        enabled = !state.isConfirming && state.pendingItems.isNotEmpty(),
                        modifier = Modifier.align(Alignment.End),
                    ) {
                        Text(if (state.isConfirming) "Confirming…" else "Confirm handover of ₹%.2f".format(state.totalAmount))
                    }
                }
            }
        }
    }

    state.reverseTarget?.let { target ->
        ReverseCollectionDialog(
            partyName = target.partyName,
            amount = target.amount,
            isHandedOver = false,
            reason = state.reverseReason,
            isSubmitting = state.isReversing,
            onReasonChange = { viewModel.onEvent(HandoverAction.UpdateReverseReason(it)) },
            onConfirm = { viewModel.onEvent(HandoverAction.ConfirmReverse) },
            onDismiss = { viewModel.onEvent(HandoverAction.DismissReverse) },
        )
    }
}

@Composable
private fun EmployeeList(
    summaries: List<EmployeePendingSummary>,
    selectedEmployeeId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier) {
        Text("Pending handover", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        if (summaries.isEmpty()) {
            Text(
                "Nothing to hand over — every collection is with the office.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        LazyColumn {
            items(summaries, key = { it.employeeId }) { summary ->
                val selected = summary.employeeId == selectedEmployeeId
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(
                            if (selected) MaterialTheme.colorScheme.primaryContainer
                            else MaterialTheme.colorScheme.surface,
                        )
                        .clickable { onSelect(summary.employeeId) }
                        .padding(10.dp),
                ) {
                    Text(summary.employeeName, fontWeight = FontWeight.SemiBold)
                    Text(
                        "${summary.pendingCount} receipt${if (summary.pendingCount == 1) "" else "s"} · ₹%.2f".format(summary.pendingTotal),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                HorizontalDivider()
            }
        }
    }
}

@Composable
private fun PendingItemRow(item: PendingHandoverItem, canReverse: Boolean, onReverse: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(item.partyName, Modifier.weight(1f))
        Text(RegisterDateUtils.formatDate(item.timestamp), style = MaterialTheme.typography.bodySmall)
        Text("₹%.2f".format(item.amount), fontWeight = FontWeight.SemiBold)
        Box(Modifier.width(40.dp)) {
            if (canReverse) {
                IconButton(onClick = onReverse) { ReverseCollectionIcon() }
            }
        }
    }
}
