/*
 * Shows the terms text from TermsAcceptance in a card, with a checkbox and an Accept button. The
 * tick is local UI state and is reported only by calling onAccept. The caller owns isSaving and
 * passes it back in; while it is true, both controls are disabled and the button shows a spinner.
 */
package com.brarivex.app.ui.terms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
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
import com.brarivex.app.terms.TermsAcceptance

/**
 * The terms of service in front of the main shell. "Accept" is enabled once the box is ticked
 * and no save is running.
 */
@Composable
fun TermsAcceptanceScreen(
    businessName: String,
    isSaving: Boolean,
    onAccept: () -> Unit,
) {
    // remember rather than a saveable state, so the tick resets to false if the screen leaves
    // composition. Nothing is stored until onAccept runs.
    var agreed by remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Card(modifier = Modifier.width(720.dp).padding(vertical = 24.dp)) {
            Column(modifier = Modifier.padding(32.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(TermsAcceptance.TITLE, style = MaterialTheme.typography.headlineSmall)
                // A fixed 420 dp height with its own scroll keeps the card the same size however
                // long the terms body is.
                Text(
                    TermsAcceptance.body(businessName),
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.fillMaxWidth().height(420.dp).verticalScroll(rememberScrollState()),
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Disabled during a save, so the tick cannot be removed after Accept is
                    // pressed.
                    Checkbox(checked = agreed, onCheckedChange = { agreed = it }, enabled = !isSaving)
                    Text(TermsAcceptance.CHECKBOX_LABEL, style = MaterialTheme.typography.bodyMedium)
                }
                // Needs both the tick and no save in progress. While saving, the spinner replaces
                // the label inside the disabled button.
                Button(onClick = onAccept, enabled = agreed && !isSaving, modifier = Modifier.align(Alignment.End)) {
                    if (isSaving) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                    } else {
                        Text("Accept")
                    }
                }
            }
        }
    }
}
