/*
 * Shows one radio row per ThemePreference and writes the chosen value straight to
 * ThemePreferenceStore. The screen has no state of its own: the selection shown is whatever the
 * store's `preference` flow last emitted, so a choice appears only after the store publishes it.
 */
package com.brarivex.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.theme.ThemePreference
import com.brarivex.app.ui.theme.ThemePreferenceStore
import org.koin.compose.koinInject

/** Settings › Appearance: light, dark or follow the system. The choice applies at once. */
@Composable
fun AppearanceSettingsScreen(store: ThemePreferenceStore = koinInject()) {
    // Collected with the lifecycle, so the current choice is read again when the screen becomes
    // visible.
    val current by store.preference.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Appearance", style = MaterialTheme.typography.titleLarge)
        ThemePreference.entries.forEach { option ->
            Row(
                Modifier.selectable(selected = option == current, onClick = { store.set(option) }).padding(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(selected = option == current, onClick = { store.set(option) })
                Text(
                    when (option) {
                        ThemePreference.SYSTEM -> "Same as the system"
                        ThemePreference.LIGHT -> "Light"
                        ThemePreference.DARK -> "Dark"
                    }
                )
            }
        }
    }
}
