/*
 * Renders the form for recording a business expense, with ExpenseViewModel owning every field
 * value, the route list, the saving status and canSave. Each user edit is sent back as an
 * ExpenseAction through onEvent, and the screen redraws from the next emitted state. The screen
 * itself keeps only UI-local state: the snackbar host and the open flags of the two dropdowns. A
 * message in state is shown once as a snackbar and then cleared with DismissMessage. SectionCard
 * wraps each of the three form sections in a titled card.
 */
package com.brarivex.app.ui.expense

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.EnumDropdownSelector
import org.koin.compose.viewmodel.koinViewModel

/**
 * Shared by the dropdown's selected text and its leading null option, so "no route" reads the same
 * whether or not the menu is open.
 */
private const val NO_ROUTE_LABEL = "Not route-specific"

@Composable
fun ExpenseScreen(
    viewModel: ExpenseViewModel = koinViewModel(),
) {
    // collectAsStateWithLifecycle gathers the view model's state only while the lifecycle is at
    // least STARTED, and every field below reads from this single snapshot.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // The dropdown open flags live only in the composition, not in the view model, so they reset
    // to closed whenever the composition is recreated.
    var categoryExpanded by remember { mutableStateOf(false) }
    var routeExpanded by remember { mutableStateOf(false) }

    // The effect restarts only when state.message changes. showSnackbar suspends until the
    // snackbar is dismissed or times out, and only then does DismissMessage clear the message. The
    // null message that follows relaunches the effect, which then does nothing. A message equal to
    // the current one does not restart the effect, so it is not shown a second time.
    LaunchedEffect(state.message) {
        state.message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.onEvent(ExpenseAction.DismissMessage)
        }
    }

    // The Scaffold's inner padding is applied to the Box so the form is laid out inside the area
    // the Scaffold reserves for content.
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // widthIn caps the form at 600dp on wide screens, and the Box centres it horizontally
            // at the top. Because padding comes before verticalScroll, the 24dp inset stays fixed
            // while the content scrolls inside it.
            Column(
                modifier = Modifier
                    .widthIn(max = 600.dp)
                    .fillMaxWidth()
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                Text(
                    text = "Record Expense",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = "Fuel, labour, staff allowance, freight, godown costs — the daily cash that leaves the business against no bill.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(modifier = Modifier.height(20.dp))

                // ── What it was for ────────────────────────────────────────
                SectionCard(title = "What was it for?") {
                    // The selector shows an empty string until a category has been chosen. Every
                    // pick is routed to the view model rather than stored here.
                    EnumDropdownSelector(
                        options = ExpenseCategory.entries,
                        selectedDisplayName = state.category?.displayName ?: "",
                        displayName = { it.displayName },
                        onSelected = { viewModel.onEvent(ExpenseAction.SelectCategory(it)) },
                        expanded = categoryExpanded,
                        onExpandedChange = { categoryExpanded = it },
                        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                        label = "Category *",
                    )
                    DistroTextField(
                        value = state.paidTo,
                        onValueChange = { viewModel.onEvent(ExpenseAction.UpdatePaidTo(it)) },
                        label = { Text("Paid to (vendor / recipient)") },
                        placeholder = { Text("e.g. fuel pump, porter, transporter") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    )
                    DistroTextField(
                        value = state.notes,
                        onValueChange = { viewModel.onEvent(ExpenseAction.UpdateNotes(it)) },
                        label = { Text("Notes") },
                        placeholder = { Text("Optional details") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))

                // ── How much, and how it was paid ──────────────────────────
                SectionCard(title = "How much, and how paid?") {
                    // The amount is held in state as raw text. KeyboardType.Number only chooses
                    // the soft keyboard layout and does not filter input, so any typed string
                    // reaches UpdateAmount unchanged.
                    DistroTextField(
                        value = state.amount,
                        onValueChange = { viewModel.onEvent(ExpenseAction.UpdateAmount(it)) },
                        label = { Text("Amount (₹) *") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    )
                    Text(
                        "Payment Mode",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // One chip is drawn per PaymentMode entry. Selection is derived by
                        // comparing each mode against the single state.paymentMode, so at most one
                        // chip is checked. The check icon appears only on that chip.
                        PaymentMode.entries.forEach { mode ->
                            FilterChip(
                                selected = state.paymentMode == mode,
                                onClick = { viewModel.onEvent(ExpenseAction.SelectPaymentMode(mode)) },
                                label = { Text(mode.displayName) },
                                leadingIcon = if (state.paymentMode == mode) {
                                    { Icon(Icons.Filled.Check, contentDescription = null) }
                                } else {
                                    null
                                },
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))

                // ── Which beat ─────────────────────────────────────────────
                SectionCard(title = "Which beat?") {
                    // Picking a route sends its id, and the leading null option sends
                    // SelectRoute(null), which untags the expense. The selected text falls back to
                    // NO_ROUTE_LABEL whenever state.selectedRoute is null.
                    EnumDropdownSelector(
                        options = state.routes,
                        selectedDisplayName = state.selectedRoute?.name ?: NO_ROUTE_LABEL,
                        displayName = { it.name },
                        onSelected = { viewModel.onEvent(ExpenseAction.SelectRoute(it.id)) },
                        expanded = routeExpanded,
                        onExpandedChange = { routeExpanded = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = "Route (optional)",
                        leadingNullOption = NO_ROUTE_LABEL,
                        onNullSelected = { viewModel.onEvent(ExpenseAction.SelectRoute(null)) },
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        "Tagging the beat is what lets the Expense register show whether a route's transport cost is outrunning what it earns.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(modifier = Modifier.height(24.dp))

                // Whether the button is enabled depends entirely on state.canSave as computed by
                // the view model. The label switches to "Saving..." while isSaving is true.
                Button(
                    onClick = { viewModel.onEvent(ExpenseAction.Save) },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    enabled = state.canSave,
                ) {
                    Text(if (state.isSaving) "Saving..." else "SAVE EXPENSE")
                }
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Draws a full-width card with 16dp inner padding and a title in the primary colour. A 12dp gap
 * separates the title from the caller's content slot, which is laid out in the same Column.
 */
@Composable
private fun SectionCard(
    title: String,
    content: @Composable () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier = Modifier.height(12.dp))
            content()
        }
    }
}
