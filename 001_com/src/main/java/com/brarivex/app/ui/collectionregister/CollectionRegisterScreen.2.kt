package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField

/**
 * Filter bar with date range pickers and a compact chip-based
 * multi-select party dropdown with a search field.
 */
@Composable
private fun CollectionFilterBar(
    state: CollectionRegisterUiState,
    onEvent: (CollectionRegisterAction) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        // Row 1: Title + export + date range
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Collection Register",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )

            // This spacer and both date fields carry weight 1f, so the leftover width is split
            // three ways. The title and export button stay at their natural size, and the date
            // fields grow with the row.
            Spacer(Modifier.weight(1f))

            // Export
            ExportDropdownButton(onFormatSelected = { format ->
                onExportFormatSelected(onEvent, format)
            })

            // Date range using DateInputField from common components
            DateInputField(
                valueText = state.fromDateText,
                onValueTextChange = { onFromDateTextChanged(onEvent, it) },
                dateMillis = state.fromDate,
                onDateChanged = { onFromDateChanged(onEvent, it) },
                label = "From",
                modifier = Modifier.weight(1f),
            )
            DateInputField(
                valueText = state.toDateText,
                onValueTextChange = { onToDateTextChanged(onEvent, it) },
                dateMillis = state.toDate,
                onDateChanged = { onToDateChanged(onEvent, it) },
                label = "To",
                modifier = Modifier.weight(1f),
            )
        }

        Spacer(Modifier.height(6.dp))

        // Row 2: Party, Salesman selector, Payment mode, Handed Over
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Party Multi-Select Dropdown with Search
            MultiSelectDropdownField(
                label = "Party",
                options = state.filteredPartyNames,
                selectedItems = state.selectedParties,
                searchQuery = state.partySearchQuery,
                onSearchQueryChange = { onPartySearchChanged(onEvent, it) },
                onPartyToggled = { onPartySelected(onEvent, it) },
                onClearSelection = { onEvent(CollectionRegisterAction.ClearPartyFilter) },
                modifier = Modifier.weight(1f),
            )

            // Salesman Selector — placed immediately after Party
            SalesmanDropdown(
                salesmen = state.salesmen,
                selectedSalesmanId = state.selectedSalesmanId,
                onSalesmanSelected = { onSalesmanSelected(onEvent, it) },
            )

            // Payment Mode
            Text(
                "Mode:",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // A null payment mode means no mode filter. This chip is the only way to send null,
            // and it is selected exactly when no mode is set.
            FilterChip(
                selected = state.selectedPaymentMode == null,
                onClick = { onEvent(CollectionRegisterAction.FilterByPaymentMode(null)) },
                label = { Text("All") },
            )
            PaymentMode.entries.forEach { mode ->
                FilterChip(
                    selected = state.selectedPaymentMode == mode,
                    onClick = { onEvent(CollectionRegisterAction.FilterByPaymentMode(mode)) },
                    label = { Text(paymentModeLabel(mode)) },
                )
            }

            // This adds to the row's 12dp spacing to set the status chips apart from the mode
            // chips.
            Spacer(Modifier.width(4.dp))

            // Handed Over
            Text(
                "Status:",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // HandedOverFilter has its own ALL constant, so unlike payment mode there is no null
            // option. One chip is always selected.
            HandedOverFilter.entries.forEach { filter ->
                FilterChip(
                    selected = state.handedOverFilter == filter,
                    onClick = { onEvent(CollectionRegisterAction.FilterByHandedOver(filter)) },
                    label = { Text(handedOverFilterLabel(filter)) },
                )
            }
        }
    }
}

/**
 * The when has no else branch, so a new PaymentMode constant won't compile until it gets a label
 * here. The chips are built from PaymentMode.entries.
 */
private fun paymentModeLabel(mode: PaymentMode): String = when (mode) {
    PaymentMode.CASH -> "Cash"
    PaymentMode.CHEQUE -> "Cheque"
    PaymentMode.TRANSFER -> "Transfer"
}

/**
 * This is also an exhaustive when, so every HandedOverFilter constant needs a label.
 */
private fun handedOverFilterLabel(filter: HandedOverFilter): String = when (filter) {
    HandedOverFilter.ALL -> "All"
    HandedOverFilter.HANDED_OVER -> "Handed Over"
    HandedOverFilter.PENDING -> "Pending"
}

/**
 * Compact dropdown-style selector for salesman mode.
 * Shows current selection and expands to pick "My Assigned" or any salesman.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SalesmanDropdown(
    salesmen: List<UserDto>,
    selectedSalesmanId: String?,
    onSalesmanSelected: (String?) -> Unit,
) {
    // The expanded state is local and remembered, not part of the UI state, so it resets when this
    // composable leaves composition.
    var expanded by remember { mutableStateOf(false) }

    // A null id is the "My Assigned" mode. If the id isn't in the list (for example, salesmen not
    // loaded yet) or the name is null, the field shows "Salesman".
    val selectedLabel = when {
        selectedSalesmanId == null -> "My Assigned"
        else -> salesmen.find { it.id == selectedSalesmanId }?.name ?: "Salesman"
    }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it },
    ) {
        // The field is read-only and ignores edits because it only mirrors the selection. The
        // PrimaryNotEditable anchor makes a tap open the menu instead of a keyboard.
        OutlinedTextField(
            value = selectedLabel,
            onValueChange = {},
            readOnly = true,
            label = { Text("Salesman", style = MaterialTheme.typography.labelSmall) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            singleLine = true,
            modifier = Modifier
                .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                .widthIn(min = 140.dp),
            textStyle = MaterialTheme.typography.bodySmall,
        )
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // This sends null, which matches the null case in the label logic above.
            DropdownMenuItem(
                text = { Text("My Assigned") },
                onClick = {
                    onSalesmanSelected(null)
                    expanded = false
                },
            )
            // Items fall back to the email when the name is null. Picking one sends its id, and
            // the menu closes on every choice.
            salesmen.forEach { salesman ->
                DropdownMenuItem(
                    text = { Text(salesman.name ?: salesman.email) },
                    onClick = {
                        onSalesmanSelected(salesman.id)
                        expanded = false
                    },
                )
            }
        }
    }
}
