/*
 * Subscription screen that renders CounterSeatsViewModel's uiState and sends CounterSeatsAction
 * events back: Refresh, Release for one device, and DismissMessage. The state carries the licence
 * figures, the live and retired device lists, this computer's device code, and flags for loading,
 * working, manage rights and an unreachable server. DeviceRow draws each device and decides from
 * that shared state whether the row gets a Sign out button.
 */
package com.brarivex.app.ui.counters

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.network.LicensedDeviceDto
import com.brarivex.app.ui.common.RegisterDateUtils
import org.koin.compose.viewmodel.koinViewModel

/**
 * Settings › Subscription: licence expiry and offline days, the computers holding a counter seat,
 * and signing another computer out to free its seat.
 */
@Composable
fun CounterSeatsScreen(viewModel: CounterSeatsViewModel = koinViewModel()) {
    // collectAsStateWithLifecycle collects only while the screen's lifecycle is at least started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Subscription", style = MaterialTheme.typography.titleLarge)
        // With no expiry, the no-licence text shows even if daysRemaining is set. Otherwise the
        // date gets a suffix such as " · 5 day(s) left", but only when daysRemaining is non-null.
        Text(
            text = state.expiresAtMillis?.let { expires ->
                "Licensed until ${RegisterDateUtils.formatDate(expires)}" +
                    (state.daysRemaining?.let { " · $it day(s) left" } ?: "")
            } ?: "No licence on this computer.",
            color = if (state.expiringSoon) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
        )
        // The offline line is left out entirely when offlineDaysRemaining is null.
        state.offlineDaysRemaining?.let {
            Text(
                "Works offline for $it more day(s).",
                color = if (state.offlineWarning) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Hidden when the field seat count is zero or negative.
        if (state.maxFieldUsers > 0) Text("Field app seats: ${state.maxFieldUsers}")

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Counter seats: ${state.seatsUsed} of ${state.maxDesktopDevices} in use" +
                    " · ${state.takeoversRemaining} takeover(s) left in ${state.takeoverWindowDays} days",
                style = MaterialTheme.typography.titleMedium,
            )
            // Refresh is disabled while isLoading, and during that time its label reads Loading….
            Button(onClick = { viewModel.onEvent(CounterSeatsAction.Refresh) }, enabled = !state.isLoading) {
                Text(if (state.isLoading) "Loading…" else "Refresh")
            }
        }
        if (state.unreachable) {
            Text("Can't reach the server. Check your connection and refresh.", color = MaterialTheme.colorScheme.error)
        }
        // Live devices get a Release callback bound to their own id. Retired devices below get
        // null, so DeviceRow never offers Sign out on them.
        state.live.forEach { device -> DeviceRow(device, state, onRelease = { viewModel.onEvent(CounterSeatsAction.Release(device.id)) }) }
        if (state.retired.isNotEmpty()) {
            Text("Signed out", style = MaterialTheme.typography.titleSmall)
            state.retired.forEach { device -> DeviceRow(device, state, onRelease = null) }
        }
        // The message card stays until OK sends DismissMessage; nothing here removes it on a
        // timer.
        state.message?.let { message ->
            Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)) {
                Row(
                    Modifier.padding(12.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(message, modifier = Modifier.weight(1f))
                    TextButton(onClick = { viewModel.onEvent(CounterSeatsAction.DismissMessage) }) { Text("OK") }
                }
            }
        }
    }
}

@Composable
private fun DeviceRow(device: LicensedDeviceDto, state: CounterSeatsUiState, onRelease: (() -> Unit)?) {
    // Matches on deviceCode, not id, against the code the state holds for this computer.
    val isThis = device.deviceCode == state.thisDeviceCode
    Card(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                // A blank label falls back to the device code. For example, label "" and code "X1"
                // on this computer shows "X1 (this computer)".
                Text(device.label.ifBlank { device.deviceCode } + if (isThis) " (this computer)" else "")
                // Worked subtitle: a null lastSeenAt reads "never", and the " · v<version>" suffix
                // is added only when lastSeenAppVersion is not blank.
                Text(
                    "${device.employeeName} · last seen " +
                        (device.lastSeenAt?.let { RegisterDateUtils.formatDate(it) } ?: "never") +
                        device.lastSeenAppVersion.takeIf { it.isNotBlank() }?.let { " · v$it" }.orEmpty(),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Three conditions must all hold: a release callback (live devices only), manage
            // rights, and a device other than this computer. This screen therefore never offers to
            // sign its own computer out. While isWorking, the button stays visible but is
            // disabled.
            if (onRelease != null && state.canManage && !isThis) {
                OutlinedButton(onClick = onRelease, enabled = !state.isWorking) { Text("Sign out") }
            }
        }
    }
}
