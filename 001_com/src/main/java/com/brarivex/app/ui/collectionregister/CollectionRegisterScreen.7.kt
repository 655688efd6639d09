package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.ui.common.DatePickerButton
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.ExportMenuButton
import com.brarivex.app.ui.common.PartyFilterChips
import com.brarivex.app.ui.theme.Size
import com.brarivex.app.ui.theme.Spacing

/**
 * Holds no state of its own. Every edit and tap goes out through onEvent, so the fields show only
 * what the state holds after the action is handled.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CollectionFilterBar(
    state: CollectionRegisterUiState,
    onEvent: (CollectionRegisterAction) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.screenHorizontal, vertical = Spacing.xs),
    ) {
        // Both date fields take weight 1f, so they split whatever width the fixed-size buttons
        // leave.
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.inputGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ExportMenuButton(onExport = { onEvent(CollectionRegisterAction.Export(it)) })

            // Typed text and the picker beside it send separate actions for the same bound. The
            // text is passed on raw, unchecked, on each keystroke.
            DistroTextField(
                value = state.fromDateText,
                onValueChange = { onEvent(CollectionRegisterAction.UpdateFromDateText(it)) },
                label = { Text("From") },
                leadingIcon = {
                    Icon(
                        Icons.Default.DateRange, contentDescription = null,
                        modifier = Modifier.size(Size.iconSmall),
                    )
                },
                modifier = Modifier.weight(1f),
                singleLine = true,
            )
            DatePickerButton(onDatePicked = { onEvent(CollectionRegisterAction.PickFromDate(it)) })

            DistroTextField(
                value = state.toDateText,
                onValueChange = { onEvent(CollectionRegisterAction.UpdateToDateText(it)) },
                label = { Text("To") },
                leadingIcon = {
                    Icon(
                        Icons.Default.DateRange, contentDescription = null,
                        modifier = Modifier.size(Size.iconSmall),
                    )
                },
                modifier = Modifier.weight(1f),
                singleLine = true,
            )
            DatePickerButton(onDatePicked = { onEvent(CollectionRegisterAction.PickToDate(it)) })

            IconButton(onClick = { onEvent(CollectionRegisterAction.Refresh) }) {
                Icon(Icons.Default.Refresh, contentDescription = "Refresh")
            }
        }

        Spacer(Modifier.height(Spacing.inputGap))

        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.inputGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With weight 1f, the search field takes the room left after the chips and the 180dp
            // dropdown.
            DistroTextField(
                value = state.partySearch,
                onValueChange = { onEvent(CollectionRegisterAction.UpdatePartySearch(it)) },
                label = { Text("Search party name...") },
                leadingIcon = {
                    Icon(
                        Icons.Default.Search, contentDescription = null,
                        modifier = Modifier.size(Size.iconSmall),
                    )
                },
                modifier = Modifier.weight(1f),
                singleLine = true,
            )

            PartyFilterChips(
                selectedParties = state.selectedPartyFilters,
                onToggle = { onEvent(CollectionRegisterAction.TogglePartyFilter(it)) },
            )

            SalesmanDropdown(
                salesmen = state.salesmen,
                selectedSalesmanId = state.selectedSalesmanId,
                onSelect = { onEvent(CollectionRegisterAction.FilterBySalesman(it)) },
            )

            // A chip is selected only when it equals the single paymentModeFilter value, so at
            // most one mode chip shows as selected.
            PaymentMode.entries.forEach { mode ->
                FilterChip(
                    selected = state.paymentModeFilter == mode,
                    onClick = { onEvent(CollectionRegisterAction.FilterByPaymentMode(mode)) },
                    label = { Text(mode.displayName) },
                )
            }

            // Same rule as the mode chips: one chip per HandedOverFilter entry, selected only when
            // equal to handedOverFilter.
            HandedOverFilter.entries.forEach { filter ->
                FilterChip(
                    selected = state.handedOverFilter == filter,
                    onClick = { onEvent(CollectionRegisterAction.FilterByHandedOver(filter)) },
                    label = { Text(filter.label) },
                )
            }
        }
    }
}

/**
 * Dropdown filter to select a specific salesman from the list of employees.
 * Shows "All Salesmen" when nothing is selected, or the salesman name otherwise.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SalesmanDropdown(
    salesmen: List<EmployeeEntity>,
    selectedSalesmanId: String?,
    onSelect: (String?) -> Unit,
) {
    // The open/closed flag lives only in this composable and is lost when it leaves composition.
    // Parents cannot open or close the menu.
    var expanded by remember { mutableStateOf(false) }
    // A selected id that matches no loaded employee, like a null id, shows "All Salesmen", so the
    // label can read "all" while a filter is still set.
    val selectedName = salesmen.find { it.id == selectedSalesmanId }?.name ?: "All Salesmen"

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it },
    ) {
        // Read-only with a no-op change handler, so only menu items change the value. menuAnchor
        // ties the menu's position and the tap-to-open to this field.
        DistroTextField(
            value = selectedName,
            onValueChange = {},
            label = { Text("Salesman") },
            modifier = Modifier
                .menuAnchor()
                .width(180.dp),
            readOnly = true,
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
            },
            textStyle = MaterialTheme.typography.bodyMedium,
            colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors(),
        )
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // Sends null to clear the salesman filter. This matches the fallback label.
            DropdownMenuItem(
                text = { Text("All Salesmen") },
                onClick = {
                    onSelect(null)
                    expanded = false
                },
            )
            salesmen.forEach { employee ->
                DropdownMenuItem(
                    text = { Text(employee.name) },
                    onClick = {
                        onSelect(employee.id)
                        expanded = false
                    },
                )
            }
        }
    }
}
