package com.brarivex.app.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** One selected chip per party in the filter; clicking a chip removes that party through [onToggle]. */
@Composable
fun PartyFilterChips(selectedParties: Set<String>, onToggle: (String) -> Unit, modifier: Modifier = Modifier) {
    ChipFlowRow(modifier = modifier) {
        selectedParties.forEach { party ->
            FilterChip(
                selected = true,
                onClick = { onToggle(party) },
                label = { Text(party) },
                trailingIcon = { Icon(Icons.Default.Close, contentDescription = "Remove $party") },
            )
        }
    }
}
