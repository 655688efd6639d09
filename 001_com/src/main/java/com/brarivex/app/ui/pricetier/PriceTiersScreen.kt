package com.brarivex.app.ui.pricetier

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.ui.common.ChipFlowRow
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.TargetRateHelper
import com.brarivex.app.ui.extensions.hasSaveEntryKeyPressed
import org.koin.compose.viewmodel.koinViewModel

/**
 * Pricing › Price Tiers: the tier list on the left; the editor (margin, target rate, retail and
 * wholesale schemes, quantity slabs and item assignment) on the right. Ctrl+Enter saves.
 */
@Composable
fun PriceTiersScreen(viewModel: PriceTiersViewModel = koinViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val onEvent = remember(viewModel) { PriceTiersScreenOnEvent(viewModel) }
    val snackbarHostState = remember { SnackbarHostState() }
    LaunchedEffect(state.message) {
        state.message?.let {
            snackbarHostState.showSnackbar(it)
            onEvent(PriceTiersUiAction.DismissMessage)
        }
    }

    Box(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxSize().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Column(Modifier.weight(1f).fillMaxHeight()) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Price Tiers", style = MaterialTheme.typography.titleLarge)
                    Button(onClick = { onEvent(PriceTiersUiAction.StartNew) }) { Text("+ New tier") }
                }
                val rowContent = remember(state) {
                    TierListItemContent(
                        state.tiers, state,
                        onSelect = { onEvent(PriceTiersUiAction.Edit(it)) },
                        onArchive = { onEvent(PriceTiersUiAction.Deactivate(it.id)) }
                    )
                }
                LazyColumn(Modifier.fillMaxSize().padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(state.tiers.size) { index -> rowContent(this, index) }
                }
            }
            Card(Modifier.weight(1.5f).fillMaxHeight()) {
                if (state.editing) {
                    TierEditor(state, onEvent)
                } else {
                    Text("Pick a tier to edit, or start a new one.", modifier = Modifier.padding(24.dp))
                }
            }
        }
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
    }
}

/** One tier in the list: name, rates, how many items use it, and archive. */
@Composable
internal fun TierListItem(tier: PriceTierEntity, itemCount: Int, onSelect: () -> Unit, onArchive: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onSelect)) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(tier.name, fontWeight = FontWeight.Bold)
                Text(
                    "Margin ${rate(tier.marginValue, tier.marginMode)} · Retail ${rate(tier.retailSchemeValue, tier.retailSchemeMode)}" +
                        " · Wholesale ${rate(tier.wholesaleSchemeValue, tier.wholesaleSchemeMode)} · $itemCount item(s)",
                    style = MaterialTheme.typography.bodySmall
                )
            }
            TextButton(onClick = onArchive) { Text("Archive") }
        }
    }
}

private fun rate(value: Double, mode: RebateMode): String =
    if (mode == RebateMode.PERCENT) "$value%" else "₹$value"

@Composable
private fun TierEditor(state: PriceTiersUiState, onEvent: (PriceTiersUiAction) -> Unit) {
    val form = state.form
    Column(
        Modifier.fillMaxSize().padding(16.dp)
            .onPreviewKeyEvent { if (it.hasSaveEntryKeyPressed) { onEvent(PriceTiersUiAction.Save); true } else false }
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(if (form.isNew) "New price tier" else "Edit price tier", style = MaterialTheme.typography.titleMedium)
        DistroTextField(
            value = form.name,
            onValueChange = { onEvent(PriceTiersUiAction.NameChanged(it)) },
            label = { Text("Tier name *") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        TargetRateHelper(
            form.targetMrp,
            { onEvent(PriceTiersUiAction.TargetMrpChanged(it)) },
            form.targetRate,
            { onEvent(PriceTiersUiAction.TargetRateChanged(it)) },
            form.marginMode,
            form.retailValue,
            form.retailMode,
            { onEvent(PriceTiersUiAction.MarginValueChanged(it)) },
        )
        ValueWithMode("Trade margin *", form.marginValue, form.marginMode,
            { onEvent(PriceTiersUiAction.MarginValueChanged(it)) }, { onEvent(PriceTiersUiAction.MarginModeChanged(it)) })
        ValueWithMode("Retail scheme", form.retailValue, form.retailMode,
            { onEvent(PriceTiersUiAction.RetailValueChanged(it)) }, { onEvent(PriceTiersUiAction.RetailModeChanged(it)) })
        ValueWithMode("Wholesale scheme", form.wholesaleValue, form.wholesaleMode,
            { onEvent(PriceTiersUiAction.WholesaleValueChanged(it)) }, { onEvent(PriceTiersUiAction.WholesaleModeChanged(it)) })

        Text("Quantity slabs", style = MaterialTheme.typography.titleSmall)
        form.slabs.forEachIndexed { index, slab ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                CustomerChannel.entries.forEach { channel ->
                    FilterChip(
                        selected = slab.channel == channel,
                        onClick = { onEvent(PriceTiersUiAction.UpdateSlab(index, slab.copy(channel = channel))) },
                        label = { Text(channel.name.lowercase().replaceFirstChar { it.uppercase() }) }
                    )
                }
                DistroTextField(
                    value = slab.minQty,
                    onValueChange = { onEvent(PriceTiersUiAction.UpdateSlab(index, slab.copy(minQty = it))) },
                    label = { Text("Min qty") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    modifier = Modifier.width(110.dp)
                )
                DistroTextField(
                    value = slab.pct,
                    onValueChange = { onEvent(PriceTiersUiAction.UpdateSlab(index, slab.copy(pct = it))) },
                    label = { Text("%") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    modifier = Modifier.width(90.dp)
                )
                TextButton(onClick = { onEvent(PriceTiersUiAction.RemoveSlab(index)) }) { Text("Remove") }
            }
        }
        TextButton(onClick = { onEvent(PriceTiersUiAction.AddSlab) }) { Text("+ Add slab") }

        Text("Items on this tier (${form.selectedItemIds.size})", style = MaterialTheme.typography.titleSmall)
        DistroTextField(
            value = form.itemQuery,
            onValueChange = { onEvent(PriceTiersUiAction.ItemQueryChanged(it)) },
            label = { Text("Search items") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        ChipFlowRow {
            state.categoryFacets.forEach { (id, name) ->
                FilterChip(id in form.filterCategoryIds, { onEvent(PriceTiersUiAction.ToggleCategoryFilter(id)) }, { Text(name) })
            }
            FilterChip(PriceTiersViewModel.NO_CATEGORY in form.filterCategoryIds,
                { onEvent(PriceTiersUiAction.ToggleCategoryFilter(PriceTiersViewModel.NO_CATEGORY)) }, { Text("No category") })
            state.brandFacets.forEach { (id, name) ->
                FilterChip(id in form.filterBrandIds, { onEvent(PriceTiersUiAction.ToggleBrandFilter(id)) }, { Text(name) })
            }
            FilterChip(PriceTiersViewModel.NO_BRAND in form.filterBrandIds,
                { onEvent(PriceTiersUiAction.ToggleBrandFilter(PriceTiersViewModel.NO_BRAND)) }, { Text("No brand") })
            FilterChip(form.showUnpricedOnly, { onEvent(PriceTiersUiAction.ToggleUnpricedOnly) }, { Text("Unpriced only") })
            FilterChip(form.showSelectedOnly, { onEvent(PriceTiersUiAction.ToggleSelectedOnly) }, { Text("Selected only") })
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val visibleIds = state.filteredItems.map { it.id }
            TextButton(onClick = { onEvent(PriceTiersUiAction.SelectItems(visibleIds)) }) { Text("Select shown") }
            TextButton(onClick = { onEvent(PriceTiersUiAction.DeselectItems(visibleIds)) }) { Text("Clear shown") }
        }
        Column(Modifier.fillMaxWidth().heightIn(max = 360.dp).verticalScroll(rememberScrollState())) {
            state.filteredItems.forEach { option ->
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = TierItemToggle(onEvent, option)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(checked = option.id in form.selectedItemIds, onCheckedChange = TierItemToggleSwitch(onEvent, option))
                    Column {
                        Text(option.name)
                        val detail = listOfNotNull(option.categoryName, option.brandName, option.currentTier?.label?.let { "on $it" })
                        if (detail.isNotEmpty()) Text(detail.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = { onEvent(PriceTiersUiAction.Save) }) { Text("Save (Ctrl+Enter)") }
            OutlinedButton(onClick = { onEvent(PriceTiersUiAction.CloseEditor) }) { Text("Close") }
        }
    }
}

@Composable
private fun ValueWithMode(
    label: String,
    value: String,
    mode: RebateMode,
    onValue: (String) -> Unit,
    onMode: (RebateMode) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        DistroTextField(
            value = value,
            onValueChange = onValue,
            label = { Text(label) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            modifier = Modifier.weight(1f)
        )
        FilterChip(selected = mode == RebateMode.PERCENT, onClick = { onMode(RebateMode.PERCENT) }, label = { Text("%") })
        FilterChip(selected = mode == RebateMode.AMOUNT, onClick = { onMode(RebateMode.AMOUNT) }, label = { Text("₹") })
    }
}
