/*
 * Shows the list of pricing schemes beside an editor panel and turns every tap and keystroke into
 * a SchemesUiAction for SchemesViewModel. Data moves one way: the view model's uiState is
 * collected into `state`, and every control reads from `state` or `state.form`. The controls never
 * change state themselves; they only call `onEvent`. The editor shows only while `state.editing`
 * is true. One-off `state.message` texts appear in a snackbar and are then cleared through
 * DismissMessage.
 */
package com.brarivex.app.ui.scheme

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.TargetBasis
import com.brarivex.app.database.entity.SchemeEntity
import com.brarivex.app.ui.common.ChipFlowRow
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.RegisterDateUtils
import org.koin.compose.viewmodel.koinViewModel

/**
 * Pricing › Schemes: active schemes on the left (edit, duplicate, archive); the editor on the
 * right: line discount or target rebate, channel, window, slabs and the items it covers.
 */
@Composable
fun SchemesScreen(viewModel: SchemesViewModel = koinViewModel()) {
    // Collection follows the lifecycle, so updates stop while the screen is not at least started
    // and resume with the latest state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view model, so the same lambda instance is handed to children on every
    // recomposition until the view model itself changes.
    val onEvent: (SchemesUiAction) -> Unit = remember(viewModel) { { viewModel.onEvent(it) } }
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the message text, so a new message restarts the effect. showSnackbar suspends until
    // the snackbar is dismissed or times out, and only then is DismissMessage sent. Clearing the
    // message afterwards lets the same text be shown again later.
    LaunchedEffect(state.message) {
        state.message?.let {
            snackbarHostState.showSnackbar(it)
            onEvent(SchemesUiAction.DismissMessage)
        }
    }

    Box(Modifier.fillMaxSize()) {
        // The list has weight 1 and the editor card 1.5, so the editor takes 60% of the width left
        // after padding and spacing and the list takes 40%.
        Row(Modifier.fillMaxSize().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Column(Modifier.weight(1f).fillMaxHeight()) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Schemes", style = MaterialTheme.typography.titleLarge)
                    Button(onClick = { onEvent(SchemesUiAction.StartNew) }) { Text("+ New scheme") }
                }
                // Rebuilt only when the scheme list changes, so the per-row callbacks are not
                // recreated on unrelated state changes such as typing in the editor.
                val rowContent = remember(state.schemes) {
                    SchemeListItemContent(
                        state.schemes,
                        onSelect = { onEvent(SchemesUiAction.Edit(it.id)) },
                        onDuplicate = { onEvent(SchemesUiAction.Duplicate(it.id)) },
                        onArchive = { onEvent(SchemesUiAction.Deactivate(it.id)) },
                    )
                }
                LazyColumn(Modifier.fillMaxSize().padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Rows are addressed by position in `state.schemes`, and `rowContent` draws
                    // the scheme at each index.
                    items(state.schemes.size) { index -> with(rowContent) { invoke(index) } }
                }
            }
            // The panel stays in place when nothing is being edited and shows a prompt instead of
            // the form.
            Card(Modifier.weight(1.5f).fillMaxHeight()) {
                if (state.editing) {
                    SchemeEditor(state, onEvent)
                } else {
                    Text("Pick a scheme to edit, or start a new one.", modifier = Modifier.padding(24.dp))
                }
            }
        }
        // Placed after the Row inside the Box, so the snackbar draws on top of both panels at the
        // bottom centre.
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
    }
}

/** One scheme in the list, with its type, channel and dates. */
@Composable
internal fun SchemeListItem(scheme: SchemeEntity, onSelect: () -> Unit, onDuplicate: () -> Unit, onArchive: () -> Unit) {
    // The whole card selects the scheme for editing. The Duplicate and Archive buttons are
    // separate click targets inside it.
    Card(Modifier.fillMaxWidth().clickable(onClick = onSelect)) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(scheme.name, fontWeight = FontWeight.Bold)
                // Any type other than LINE_DISCOUNT is labelled as a target rebate. A null channel
                // reads as "all channels", and the end date is left off when it is null. An
                // example result is "Target rebate · all channels · from <start>", with " to
                // <end>" added only when an end date is set.
                Text(
                    (if (scheme.type == SchemeType.LINE_DISCOUNT) "Line discount" else "Target rebate") +
                        " · ${scheme.channel?.name?.lowercase() ?: "all channels"}" +
                        " · from ${RegisterDateUtils.formatDate(scheme.startDate)}" +
                        (scheme.endDate?.let { " to ${RegisterDateUtils.formatDate(it)}" } ?: ""),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            TextButton(onClick = onDuplicate) { Text("Duplicate") }
            TextButton(onClick = onArchive) { Text("Archive") }
        }
    }
}

/**
 * Draws the form for the scheme in `state.form`. Every field is controlled: the text shown is the
 * form's value, and each change is sent as an action rather than kept locally.
 */
@Composable
private fun SchemeEditor(state: SchemesUiState, onEvent: (SchemesUiAction) -> Unit) {
    val form = state.form
    // Shared by every numeric field. The values stay strings in the form; this only asks for a
    // decimal keypad.
    val decimal = KeyboardOptions(keyboardType = KeyboardType.Decimal)
    Column(
        Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The same form serves both creating and editing, and `isNew` picks the heading.
        Text(if (form.isNew) "New scheme" else "Edit scheme", style = MaterialTheme.typography.titleMedium)
        DistroTextField(
            value = form.name,
            onValueChange = { onEvent(SchemesUiAction.NameChanged(it)) },
            label = { Text("Scheme name *") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        ChipFlowRow {
            FilterChip(form.type == SchemeType.LINE_DISCOUNT, { onEvent(SchemesUiAction.TypeChanged(SchemeType.LINE_DISCOUNT)) }, { Text("Line discount") })
            FilterChip(form.type == SchemeType.TARGET_REBATE, { onEvent(SchemesUiAction.TypeChanged(SchemeType.TARGET_REBATE)) }, { Text("Target rebate") })
        }
        ChipFlowRow {
            // A null channel stands for "all channels", so exactly one chip in this row matches
            // `form.channel`.
            FilterChip(form.channel == null, { onEvent(SchemesUiAction.ChannelChanged(null)) }, { Text("All channels") })
            CustomerChannel.entries.forEach { channel ->
                FilterChip(form.channel == channel, { onEvent(SchemesUiAction.ChannelChanged(channel)) }, { Text(channel.name.lowercase()) })
            }
        }
        // Each date has both raw typed text and a picked epoch value, and both are passed to
        // DateInputField.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            DateInputField(
                rawText = form.startText,
                onRawTextChange = { onEvent(SchemesUiAction.StartTextChanged(it)) },
                epochMillis = form.startDate,
                onDatePicked = { onEvent(SchemesUiAction.StartDatePicked(it)) },
                label = "Starts",
                allowFuture = true,
                modifier = Modifier.width(220.dp)
            )
            Checkbox(checked = form.noEndDate, onCheckedChange = { onEvent(SchemesUiAction.ToggleNoEndDate(it)) })
            Text("No end date")
            // While "No end date" is ticked the end field is not composed at all. Any end text
            // already in the form is simply not shown.
            if (!form.noEndDate) {
                // When no end date is set yet, the start date is passed as the field's epoch
                // value.
                DateInputField(
                    rawText = form.endText,
                    onRawTextChange = { onEvent(SchemesUiAction.EndTextChanged(it)) },
                    epochMillis = form.endDate ?: form.startDate,
                    onDatePicked = { onEvent(SchemesUiAction.EndDatePicked(it)) },
                    label = "Ends",
                    allowFuture = true,
                    modifier = Modifier.width(220.dp)
                )
            }
        }
        // Only the controls for the chosen type are shown. Line discounts take one value and mode;
        // target rebates take basis, window and slabs.
        if (form.type == SchemeType.LINE_DISCOUNT) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DistroTextField(
                    value = form.lineDiscountValue,
                    onValueChange = { onEvent(SchemesUiAction.LineDiscountValueChanged(it)) },
                    label = { Text("Discount *") },
                    keyboardOptions = decimal,
                    singleLine = true,
                    modifier = Modifier.width(160.dp)
                )
                ModeChips(form.lineDiscountMode) { onEvent(SchemesUiAction.LineDiscountModeChanged(it)) }
            }
        } else {
            ChipFlowRow {
                TargetBasis.entries.forEach { basis ->
                    FilterChip(form.targetBasis == basis, { onEvent(SchemesUiAction.TargetBasisChanged(basis)) },
                        { Text(if (basis == TargetBasis.VALUE) "By value" else "By quantity") })
                }
            }
            ChipFlowRow {
                TargetWindowChoice.entries.forEach { choice ->
                    FilterChip(form.windowChoice == choice, { onEvent(SchemesUiAction.WindowChoiceChanged(choice)) }, { Text(choice.label) })
                }
            }
            Text("Rebate slabs", style = MaterialTheme.typography.titleSmall)
            // Each slab row is addressed by its list position, and every edit sends the whole slab
            // copied with one field changed. After a RemoveSlab, the rows recompose with shifted
            // indices.
            form.slabs.forEachIndexed { index, slab ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    DistroTextField(
                        value = slab.minThreshold,
                        onValueChange = { onEvent(SchemesUiAction.UpdateSlab(index, slab.copy(minThreshold = it))) },
                        label = { Text("From") },
                        keyboardOptions = decimal,
                        singleLine = true,
                        modifier = Modifier.width(130.dp)
                    )
                    DistroTextField(
                        value = slab.rebateValue,
                        onValueChange = { onEvent(SchemesUiAction.UpdateSlab(index, slab.copy(rebateValue = it))) },
                        label = { Text("Reward") },
                        keyboardOptions = decimal,
                        singleLine = true,
                        modifier = Modifier.width(120.dp)
                    )
                    // Changes only this slab's mode; the other slabs keep theirs.
                    ModeChips(slab.mode) { onEvent(SchemesUiAction.UpdateSlab(index, slab.copy(mode = it))) }
                    TextButton(onClick = { onEvent(SchemesUiAction.RemoveSlab(index)) }) { Text("Remove") }
                }
            }
            TextButton(onClick = { onEvent(SchemesUiAction.AddSlab) }) { Text("+ Add slab") }
        }

        // The count is of all selected items, including ones the current filters hide.
        Text("Items (${form.selectedItemIds.size})", style = MaterialTheme.typography.titleSmall)
        DistroTextField(
            value = form.itemQuery,
            onValueChange = { onEvent(SchemesUiAction.ItemQueryChanged(it)) },
            label = { Text("Search items") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        ChipFlowRow {
            // Each facet is destructured as an id and name pair, and a chip is on while its id is
            // in the form's filter set.
            state.categoryFacets.forEach { (id, name) ->
                FilterChip(id in form.filterCategoryIds, { onEvent(SchemesUiAction.ToggleCategoryFilter(id)) }, { Text(name) })
            }
            // NO_CATEGORY is toggled through the same action as a real category id, so items
            // without a category can be filtered like any other group.
            FilterChip(SchemesViewModel.NO_CATEGORY in form.filterCategoryIds,
                { onEvent(SchemesUiAction.ToggleCategoryFilter(SchemesViewModel.NO_CATEGORY)) }, { Text("No category") })
            state.brandFacets.forEach { (id, name) ->
                FilterChip(id in form.filterBrandIds, { onEvent(SchemesUiAction.ToggleBrandFilter(id)) }, { Text(name) })
            }
            FilterChip(SchemesViewModel.NO_BRAND in form.filterBrandIds,
                { onEvent(SchemesUiAction.ToggleBrandFilter(SchemesViewModel.NO_BRAND)) }, { Text("No brand") })
            FilterChip(form.showUnpricedOnly, { onEvent(SchemesUiAction.ToggleUnpricedOnly) }, { Text("Unpriced only") })
            FilterChip(form.showSelectedOnly, { onEvent(SchemesUiAction.ToggleSelectedOnly) }, { Text("Selected only") })
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Taken from the currently filtered list. Select shown and Clear shown therefore
            // change only the visible items and leave the selection of hidden items alone.
            val visibleIds = state.filteredItems.map { it.id }
            TextButton(onClick = { onEvent(SchemesUiAction.SelectItems(visibleIds)) }) { Text("Select shown") }
            TextButton(onClick = { onEvent(SchemesUiAction.DeselectItems(visibleIds)) }) { Text("Clear shown") }
        }
        // This scroll area sits inside the editor's own vertical scroll. The max height bounds it,
        // because a vertically scrollable child measured with an unbounded height throws. Every
        // filtered item is composed at once, since this is a plain Column rather than a lazy list.
        Column(Modifier.fillMaxWidth().heightIn(max = 360.dp).verticalScroll(rememberScrollState())) {
            state.filteredItems.forEach { option ->
                Row(
                    Modifier.fillMaxWidth().clickable { onEvent(SchemesUiAction.ToggleItem(option.id)) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both the row tap and the checkbox send ToggleItem, so either one flips the
                    // item's selection.
                    Checkbox(checked = option.id in form.selectedItemIds, onCheckedChange = { onEvent(SchemesUiAction.ToggleItem(option.id)) })
                    Column {
                        Text(option.name)
                        // Category and brand are joined only if present, and the line is skipped
                        // when neither exists.
                        val detail = listOfNotNull(option.categoryName, option.brandName)
                        if (detail.isNotEmpty()) Text(detail.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
        // Save and Close only send actions; validation and leaving the editor are left to the view
        // model.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = { onEvent(SchemesUiAction.Save) }) { Text("Save") }
            OutlinedButton(onClick = { onEvent(SchemesUiAction.CloseEditor) }) { Text("Close") }
        }
    }
}

/**
 * Emits two chips straight into the caller's layout without a container of its own. A mode other
 * than PERCENT or AMOUNT would leave both chips unselected.
 */
@Composable
private fun ModeChips(mode: RebateMode, onMode: (RebateMode) -> Unit) {
    FilterChip(selected = mode == RebateMode.PERCENT, onClick = { onMode(RebateMode.PERCENT) }, label = { Text("%") })
    FilterChip(selected = mode == RebateMode.AMOUNT, onClick = { onMode(RebateMode.AMOUNT) }, label = { Text("₹") })
}
