/*
 * Draws a full-width status strip from a sync state and an optional last-sync epoch time, whose
 * types match the values of DesktopSyncStateHolder's two flows. The state chooses the dot color
 * and label, relativeTime turns the timestamp into a suffix, and SyncDot pulses only while
 * syncing. The "Sync details" text forwards clicks to onOpenSync.
 */
package com.brarivex.app.ui.sync

import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun DesktopSyncStatusBar(
    state: DesktopSyncState,
    lastSyncAt: Long?,
    onOpenSync: () -> Unit
) {
    // The when over the sealed type must be exhaustive, so adding a state breaks compilation until
    // it gets a color and label here.
    val (dotColor, label) = when (state) {
        DesktopSyncState.Idle -> Color.Gray to "Sync Starting..."
        DesktopSyncState.Syncing -> Color(0xFF2196F3) to "Syncing..."
        is DesktopSyncState.Active -> Color(0xFF4CAF50) to "Cloud Sync Active"
        DesktopSyncState.Offline -> Color(0xFFF44336) to "Offline — Waiting for connection"
        DesktopSyncState.Error -> Color(0xFFFF9800) to "Sync failed — will retry"
    }

    // Null means no sync time is known, so the suffix is dropped entirely instead of showing a
    // placeholder.
    val lastSyncLabel = if (lastSyncAt != null) {
        " · Last: ${relativeTime(lastSyncAt)}"
    } else {
        ""
    }

    // End arrangement packs the dot, status text and link against the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only Syncing pulses; every other state shows a steady, fully opaque dot.
        SyncDot(color = dotColor, pulsing = state == DesktopSyncState.Syncing)
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "$label$lastSyncLabel",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Click target opens the sync details
        Text(
            text = "Sync details",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.clickable { onOpenSync() }
        )
    }
}

/**
 * Counts whole minutes with truncating division: 150,000 ms ago gives 2, so "2 mins ago", and
 * 90,000 ms gives "1 min ago". A future time gives a negative count and reads "just now". The
 * clock is read once per call, and nothing here re-runs it as time passes.
 */
fun relativeTime(epochMs: Long): String {
    val diffMs = System.currentTimeMillis() - epochMs
    val diffMin = diffMs / 60_000
    return when {
        diffMin < 1L -> "just now"
        diffMin == 1L -> "1 min ago"
        else -> "$diffMin mins ago"
    }
}

@Composable
private fun SyncDot(color: Color, pulsing: Boolean) {
    // While pulsing, alpha moves from 1 to 0.25 over 700 ms and then back, because
    // RepeatMode.Reverse flips direction each cycle.
    val alpha = if (pulsing) {
        val transition = androidx.compose.animation.core.rememberInfiniteTransition(
            label = "sync_pulse"
        )
        transition.animateFloat(
            initialValue = 1f,
            targetValue = 0.25f,
            animationSpec = androidx.compose.animation.core.infiniteRepeatable(
                animation = androidx.compose.animation.core.tween(
                    durationMillis = 700,
                    easing = androidx.compose.animation.core.FastOutSlowInEasing
                ),
                repeatMode = androidx.compose.animation.core.RepeatMode.Reverse
            ),
            label = "sync_pulse_alpha"
        ).value
    } else {
        1f
    }
    // The alpha goes into a copy of the fill color, so only the 8 dp circle fades.
    Box(
        modifier = Modifier
            .size(8.dp)
            .background(color.copy(alpha = alpha), CircleShape)
    )
}
