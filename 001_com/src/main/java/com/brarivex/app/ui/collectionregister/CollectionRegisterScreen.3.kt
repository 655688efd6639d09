package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarivex.app.database.entity.EmployeeEntity

// ── Salesman Dropdown ─────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SalesmanDropdown(
    salesmen:           List<EmployeeEntity>,
    selectedSalesmanId: String?,
    onSelect:           (String?) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    // A null id and an id missing from salesmen both show "All Salesmen", so a stale selection
    // looks like no filter.
    val selectedName = salesmen.find { it.id == selectedSalesmanId }?.name ?: "All Salesmen"

    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
        // The field is read-only with a no-op onValueChange, so the text only changes through a
        // menu pick; menuAnchor places the menu under it.
        OutlinedTextField(
            value         = selectedName,
            onValueChange = {},
            readOnly      = true,
            label         = { Text("Salesman Filter") },
            trailingIcon  = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
            },
            leadingIcon   = {
                Icon(Icons.Default.Person, null,
                    modifier = Modifier.size(18.dp),
                    tint     = MaterialTheme.colorScheme.primary)
            },
            singleLine    = true,
            modifier      = Modifier
                .menuAnchor()
                .fillMaxWidth(),
            shape         = RoundedCornerShape(8.dp),
            colors        = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = MaterialTheme.colorScheme.primary,
                focusedLabelColor  = MaterialTheme.colorScheme.primary
            )
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // This item always comes first and sends null, which stands for no salesman filter
            // rather than a salesman.
            DropdownMenuItem(
                text    = { Text("All Salesmen", fontWeight = FontWeight.Bold) },
                onClick = { onSelect(null); expanded = false },
                leadingIcon = { Icon(Icons.Default.People, null) }
            )
            // Items keep the order of salesmen; duplicate names show twice but select by id.
            salesmen.forEach { emp ->
                DropdownMenuItem(
                    text    = { Text(emp.name) },
                    onClick = { onSelect(emp.id); expanded = false },
                    leadingIcon = { Icon(Icons.Default.Person, null) }
                )
            }
        }
    }
}

// ── Collection Grid Header ────────────────────────────────────────────────────

@Composable
private fun CollectionGridHeader() {
    Row(
        modifier          = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // Fixed widths total 310dp and horizontal padding takes 32dp; Party and Salesman split
        // what remains equally, e.g. a 400dp row leaves 58dp, 29dp each. Rows under this header
        // need the same widths and weights to line up.
        Text("Date",          Modifier.width(100.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
        Text("Party",         Modifier.weight(1f),   fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
        Text("Salesman",      Modifier.weight(1f),   fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
        Text("Mode",          Modifier.width(70.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
        Text("Amount",        Modifier.width(100.dp),fontWeight = FontWeight.Bold, textAlign = TextAlign.End, style = MaterialTheme.typography.labelSmall)
        Text("H/O",           Modifier.width(40.dp), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = MaterialTheme.typography.labelSmall)
    }
}
