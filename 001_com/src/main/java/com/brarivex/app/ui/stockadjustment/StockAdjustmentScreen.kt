/*
 * Renders a single scrolling form for recording a stock adjustment, driven by
 * StockAdjustmentViewModel. The screen reads three lifecycle-aware flows: the form state, the
 * search-filtered item list and the search-filtered batch list. Every user input goes back as a
 * StockAdjustmentAction through onEvent, so the form values live in the view model rather than
 * here. The form runs from direction, to item, to batch (shown only once an item is chosen), then
 * reason, quantity and notes, and ends with Save. Messages set in the state appear in a snackbar
 * and are then cleared through DismissMessage.
 */
package com.brarivex.app.ui.stockadjustment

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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.EnumDropdownSelector
import com.brarivex.app.ui.common.ItemSearchField
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.displayLabel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun StockAdjustmentScreen(
    viewModel: StockAdjustmentViewModel = koinViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so the form does not recompose in
    // the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The item and batch lists shown in the pickers come from their own filtered flows, not from
    // state, so the view model decides which entries match the current search text.
    val items by viewModel.filteredItems.collectAsStateWithLifecycle()
    // Only this filtered list feeds the batch picker; the empty-batch checks below read the
    // unfiltered state.batches instead.
    val batches by viewModel.filteredBatches.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val focusManager = LocalFocusManager.current

    // Both requesters are remembered so the same instances survive recomposition and keep working
    // when handed to their search fields.
    val itemFocusRequester = remember { FocusRequester() }
    val batchFocusRequester = remember { FocusRequester() }

    // The effect is keyed on the message text. When a new message arrives, any running snackbar
    // coroutine is cancelled and a new one starts. showSnackbar suspends until the snackbar is
    // dismissed or times out, and only then is DismissMessage sent. That resets the message so the
    // same text can trigger the effect again later.
    LaunchedEffect(state.message) {
        state.message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.onEvent(StockAdjustmentAction.DismissMessage)
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.TopCenter
        ) {
            // The width is capped at 600dp and the outer Box centres the column. verticalScroll
            // comes after padding, so the padding scrolls with the content.
            Column(
                modifier = Modifier
                    .widthIn(max = 600.dp)
                    .fillMaxWidth()
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                Text("Stock Adjustment", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                Text(
                    text = "Record damage, expiry, shrinkage, or a physical-count correction — outside any sale, purchase, or return.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(Modifier.height(20.dp))

                // ── Direction ──
                SectionCard(title = "Direction") {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                        // One chip is built per AdjustmentDirection entry, and exactly one matches
                        // state.direction. Tapping a chip only sends SelectDirection; the view
                        // model decides what else changes.
                        AdjustmentDirection.entries.forEach { d ->
                            FilterChip(
                                selected = state.direction == d,
                                onClick = { viewModel.onEvent(StockAdjustmentAction.SelectDirection(d)) },
                                label = { Text(d.displayName) },
                                leadingIcon = if (state.direction == d) {
                                    {
                                        // The check icon is set to 18dp height only; its width
                                        // comes from the icon's own sizing.
                                        Icon(
                                            Icons.Default.Check,
                                            contentDescription = null,
                                            modifier = Modifier.height(18.dp)
                                        )
                                    }
                                } else {
                                    // Unselected chips get no leading icon, so their labels sit
                                    // flush.
                                    null
                                }
                            )
                        }
                    }
                }

                Spacer(Modifier.height(16.dp))

                // ── Item & Batch ──
                SectionCard(title = "Item & Batch") {
                    ItemSearchField(
                        query = state.itemSearchQuery,
                        onQueryChange = { viewModel.onEvent(StockAdjustmentAction.UpdateItemSearch(it)) },
                        filteredItems = items,
                        displayName = { it.name },
                        onItemSelected = { viewModel.onEvent(StockAdjustmentAction.SelectItem(it)) },
                        focusRequester = itemFocusRequester,
                        focusManager = focusManager,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp),
                        label = "Search Item"
                    )
                    // The batch picker exists only after an item is selected, because batches
                    // belong to a specific item.
                    if (state.selectedItem != null) {
                        // This label uses the unfiltered batch list. An item with no batches at
                        // all shows the hint, but a search that merely matches nothing keeps the
                        // "Batch" label.
                        val noBatchesLabel = if (state.batches.isEmpty()) "No batches for this item" else "Batch"
                        ItemSearchField(
                            query = state.batchSearchQuery,
                            onQueryChange = { viewModel.onEvent(StockAdjustmentAction.UpdateBatchSearch(it)) },
                            filteredItems = batches,
                            displayName = { it.pickerLabel() },
                            onItemSelected = { viewModel.onEvent(StockAdjustmentAction.SelectBatch(it)) },
                            focusRequester = batchFocusRequester,
                            focusManager = focusManager,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 8.dp),
                            label = noBatchesLabel
                        )
                        // The guidance text appears only when the item truly has no batches.
                        // Batches are not created from this screen.
                        if (state.batches.isEmpty()) {
                            Text(
                                "No batches found for this item. To record newly found stock with no existing batch, add one from Inventory → select the item → Add Batch.",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.padding(bottom = 8.dp)
                            )
                        }
                    }
                }

                Spacer(Modifier.height(16.dp))

                // ── Details ──
                SectionCard(title = "Adjustment Details") {
                    // The reason options come from the selected direction's allowedReasons, so
                    // switching direction changes which reasons are offered.
                    ReasonSelector(
                        options = state.direction.allowedReasons,
                        selected = state.reason,
                        onSelected = { viewModel.onEvent(StockAdjustmentAction.SelectReason(it)) }
                    )
                    // Quantity is kept as raw text and passed to the view model unparsed; the
                    // Number keyboard is only an input hint. The label names the selected item's
                    // base unit, or shows "base units" before an item is picked.
                    DistroTextField(
                        value = state.quantity,
                        onValueChange = { viewModel.onEvent(StockAdjustmentAction.UpdateQuantity(it)) },
                        label = { Text("Quantity (${state.selectedItem?.baseUom?.displayName ?: "base units"}) *") },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                    // Notes are single-line free text and sent on every keystroke, like the other
                    // fields.
                    DistroTextField(
                        value = state.notes,
                        onValueChange = { viewModel.onEvent(StockAdjustmentAction.UpdateNotes(it)) },
                        label = { Text("Notes") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true
                    )
                }

                Spacer(Modifier.height(24.dp))
                // The button is disabled while state.isSaving is true, which keeps repeated Save
                // events from being sent during a save.
                Button(
                    onClick = { viewModel.onEvent(StockAdjustmentAction.Save) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    enabled = !state.isSaving
                ) {
                    // The caption mirrors the same isSaving flag, so the text and the enabled
                    // state always change together.
                    Text(if (state.isSaving) "Saving..." else "SAVE ADJUSTMENT")
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * SectionCard wraps its content in a full-width card, with a primary-coloured title and 12dp of
 * space before the content.
 */
@Composable
private fun SectionCard(title: String, content: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                title,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.height(12.dp))
            // Content is placed inside the padded Column, so callers' children stack vertically
            // under the title.
            content()
        }
    }
}

/**
 * ReasonSelector keeps the dropdown's open/closed flag in local remembered state, the only piece
 * of form UI state not held by the view model. Choosing an option forwards it unchanged to
 * onSelected. The field shows the current selection's label even before the menu is opened.
 */
@Composable
private fun ReasonSelector(
    options: List<StockAdjustmentReason>,
    selected: StockAdjustmentReason,
    onSelected: (StockAdjustmentReason) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    EnumDropdownSelector(
        options = options,
        selectedDisplayName = selected.displayLabel(),
        displayName = { it.displayLabel() },
        onSelected = onSelected,
        expanded = expanded,
        onExpandedChange = { expanded = it },
        label = "Reason",
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
    )
}

// Picker text for a batch: batch number, remaining stock and expiry date.
private fun BatchEntity.pickerLabel(): String =
    "${batchNumber}  ·  stock: ${currentStockBase}  ·  exp: ${RegisterDateUtils.formatDate(expiryDate)}"
