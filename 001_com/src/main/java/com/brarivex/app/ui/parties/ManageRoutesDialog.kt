package com.brarivex.app.ui.parties

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.DistroTextField

/**
 * Rename or deactivate the active routes. Names are typed into [editingRoutes] and saved one row
 * at a time with the row's check button.
 */
@Composable
fun ManageRoutesDialog(
    routes: List<RouteUiState>,
    editingRoutes: List<RouteUiState>,
    onEvent: (PartiesUiAction) -> Unit
) {
    AlertDialog(
        onDismissRequest = { onEvent(PartiesUiAction.DismissManageRoutesDialog) },
        confirmButton = {
            TextButton(onClick = { onEvent(PartiesUiAction.DismissManageRoutesDialog) }) { Text("Done") }
        },
        title = { Text("Manage Routes") },
        text = {
            if (routes.isEmpty()) {
                Text("No active routes available.")
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().heightIn(max = 400.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(routes, key = { it.id }) { route ->
                        val editName = editingRoutes.find { it.id == route.id }?.name ?: ""
                        Card(modifier = Modifier.fillMaxWidth()) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                DistroTextField(
                                    value = editName,
                                    onValueChange = { onEvent(PartiesUiAction.OnEditingRouteNameChanged(route.id, it)) },
                                    modifier = Modifier.weight(1f),
                                    label = { Text("Route Name") },
                                    singleLine = true
                                )
                                Spacer(Modifier.width(8.dp))
                                if (editName.isNotBlank() && editName != route.name) {
                                    IconButton(onClick = { onEvent(PartiesUiAction.UpdateRouteName(route.id, editName)) }) {
                                        Text("✓", fontWeight = FontWeight.Bold)
                                    }
                                }
                                IconButton(onClick = { onEvent(PartiesUiAction.DeactivateRoute(route.id)) }) {
                                    Text("✕", fontWeight = FontWeight.ExtraBold)
                                }
                            }
                        }
                    }
                }
            }
        }
    )
}
