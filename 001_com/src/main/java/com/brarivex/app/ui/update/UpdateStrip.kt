/*
 * Shows a full-width strip announcing an available update, with one button that passes the
 * update's download URL to onDownload. By default that callback opens the URL in the system
 * browser. openInBrowser parses the string into a URI and hands it to a browse function, and
 * callers can replace either function.
 */
package com.brarivex.app.ui.update

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarivex.app.update.AvailableUpdate
import java.awt.Desktop
import java.net.URI

/**
 * The notice strip: one line, one button, no close box.
 */
@Composable
fun UpdateStrip(
    update: AvailableUpdate,
    onDownload: (String) -> Unit = ::openInBrowser,
) {
    Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.secondaryContainer) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text and button sit together at the start of the row, so the button follows the
            // text instead of sitting at the far edge.
            Text(
                text = AppUpdateMessages.notice(update),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.bodySmall,
            )
            TextButton(
                onClick = { onDownload(update.downloadUrl) },
                colors = ButtonDefaults.textButtonColors(
                    contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
                ),
            ) { Text(AppUpdateMessages.ACTION) }
        }
    }
}

/**
 * Opens a URL in the system browser.
 *
 * Best-effort: any failure is swallowed, so this never throws into the update
 * screen.
 */
fun openInBrowser(
    url: String,
    browse: (URI) -> Unit = ::systemBrowse,
) {
    // Building the URI is inside runCatching too, so a malformed URL fails silently rather than
    // throwing.
    runCatching { browse(URI(url)) }
}

private fun systemBrowse(uri: URI) {
    // getDesktop throws when the desktop is unsupported, so that check comes first; without BROWSE
    // support, nothing happens.
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(uri)
    }
}
