/*
 * Shows an outlined Export button that opens a dropdown listing every ExportFormat by its label;
 * picking one closes the menu and hands that format to onExport.
 */
package com.brarivex.app.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.brarivex.app.export.ExportFormat

@Composable
fun ExportDropdownButton(onExport: (ExportFormat) -> Unit) {
    // Held across recompositions; the button sets it true, and both dismissal and item selection
    // set it back to false.
    var expanded by remember { mutableStateOf(false) }
    // The Box gives the DropdownMenu the button as its anchor.
    Box {
        OutlinedButton(onClick = { expanded = true }) {
            Text("Export")
            Icon(Icons.Default.ArrowDropDown, contentDescription = "Export options")
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Items appear in ExportFormat's declaration order.
            ExportFormat.entries.forEach { format ->
                DropdownMenuItem(
                    text = { Text(format.label) },
                    onClick = { expanded = false; onExport(format) },
                )
            }
        }
    }
}
