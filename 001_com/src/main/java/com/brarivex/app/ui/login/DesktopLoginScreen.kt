package com.brarivex.app.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.extensions.isKeyDown
import com.brarivex.app.ui.sync.relativeTime
import org.koin.compose.viewmodel.koinViewModel

/**
 * The sign-in form shown while logged out: distributor code, employee code and PIN. Enter moves
 * to the next field and signs in from the PIN. When every desktop seat is taken, a prompt offers
 * to take one of the registered computers over.
 */
@Composable
fun DesktopLoginScreen(viewModel: DesktopLoginViewModel = koinViewModel()) {
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val distributorFocus = remember { FocusRequester() }
    val empFocus = remember { FocusRequester() }
    val pinFocus = remember { FocusRequester() }
    val onLogin = remember(viewModel) { LoginAction(viewModel) }

    LaunchedEffect(Unit) { focusFirstEmptyField(distributorFocus, empFocus, pinFocus, uiState) }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Card(modifier = Modifier.width(420.dp)) {
            Column(modifier = Modifier.padding(32.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Distro Counter", style = MaterialTheme.typography.headlineSmall)
                Text("Sign in to continue", style = MaterialTheme.typography.bodyMedium)
                if (state.sessionExpired) {
                    Text(
                        "Your session has ended. Please sign in again.",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                OutlinedTextField(
                    value = state.distributorCode,
                    onValueChange = remember(viewModel) { DistributorCodeChangeAction(viewModel) },
                    label = ComposableSingletonsDesktopLoginScreenKt.distributorCodeLabel,
                    leadingIcon = ComposableSingletonsDesktopLoginScreenKt.distributorCodeIcon,
                    singleLine = true,
                    enabled = !state.isLoading,
                    modifier = Modifier.fillMaxWidth().focusRequester(distributorFocus).onEnter { empFocus.requestFocus() },
                )
                OutlinedTextField(
                    value = state.empCode,
                    onValueChange = remember(viewModel) { EmpCodeChangeAction(viewModel) },
                    label = ComposableSingletonsDesktopLoginScreenKt.employeeCodeLabel,
                    leadingIcon = ComposableSingletonsDesktopLoginScreenKt.employeeCodeIcon,
                    singleLine = true,
                    enabled = !state.isLoading,
                    modifier = Modifier.fillMaxWidth().focusRequester(empFocus).onEnter { pinFocus.requestFocus() },
                )
                OutlinedTextField(
                    value = state.pin,
                    onValueChange = remember(viewModel) { PinChangeAction(viewModel) },
                    label = ComposableSingletonsDesktopLoginScreenKt.pinLabel,
                    leadingIcon = ComposableSingletonsDesktopLoginScreenKt.pinIcon,
                    singleLine = true,
                    enabled = !state.isLoading,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.fillMaxWidth().focusRequester(pinFocus).onEnter(onLogin),
                )
                state.error?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
                }
                Button(onClick = onLogin, enabled = !state.isLoading, modifier = Modifier.fillMaxWidth()) {
                    if (state.isLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                    } else {
                        Text("Sign in")
                    }
                }
            }
        }
    }

    state.seatsFull?.let { prompt ->
        SeatsFullDialog(
            prompt = prompt,
            onReplace = remember(viewModel) { ReplaceDeviceAction(viewModel) },
            onDismiss = remember(viewModel) { DismissSeatsFullAction(viewModel) },
        )
    }
}

/** Runs [action] when Enter is pressed in the field. */
private fun Modifier.onEnter(action: () -> Unit): Modifier = onPreviewKeyEvent { event ->
    if (event.key == Key.Enter && event.isKeyDown()) {
        action()
        true
    } else {
        false
    }
}

/**
 * Every desktop seat is in use: list the registered computers, each with a button to take its
 * seat over. Taking over signs that computer out.
 */
@Composable
private fun SeatsFullDialog(
    prompt: DesktopSeatsFullPrompt,
    onReplace: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = ComposableSingletonsDesktopLoginScreenKt.noConfirmButton,
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsDesktopLoginScreenKt.cancelButtonLabel) },
        title = { Text("All ${prompt.limit} counter seats are in use") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Sign one of these computers out to use this one. Takeovers left: ${prompt.takeoversRemaining}.")
                prompt.devices.forEach { device ->
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(device.label, style = MaterialTheme.typography.bodyMedium)
                            Text(
                                device.deviceCode + (device.lastSeenAt?.let { " · seen ${relativeTime(it)}" } ?: ""),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        OutlinedButton(onClick = { onReplace(device.id) }) {
                            Text("Take over")
                        }
                    }
                }
            }
        },
    )
}
