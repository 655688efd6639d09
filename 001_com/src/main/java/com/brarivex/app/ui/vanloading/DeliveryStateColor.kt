package com.brarivex.app.ui.vanloading

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.brarivex.app.repository.DeliveryState

/** Tint of a delivery state's label in the registers: trouble in the error colour. */
@Composable
fun DeliveryState.color(): Color = when (this) {
    DeliveryState.DELIVERED -> MaterialTheme.colorScheme.primary
    DeliveryState.IN_TRANSIT -> MaterialTheme.colorScheme.tertiary
    DeliveryState.UNDELIVERED, DeliveryState.PART_DELIVERED -> MaterialTheme.colorScheme.error
    DeliveryState.RETURNED -> MaterialTheme.colorScheme.onSurfaceVariant
}
