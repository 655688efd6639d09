package com.brarivex.app.ui.update

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarivex.app.ui.license.GatePanel
import com.brarivex.app.update.RequiredUpdate

/**
 * Shown instead of the app while the running version is below the server's minimum: why, where
 * to download the new version, whom to call, this machine's code and "Check again".
 */
@Composable
fun UpdateBlockScreen(
    update: RequiredUpdate,
    machineCode: String,
    supportPhone: String,
    isChecking: Boolean,
    onCheckAgain: () -> Unit,
    onDownload: (String) -> Unit = ::openInBrowser,
) {
    GatePanel(
        icon = Icons.Default.SystemUpdate,
        title = AppUpdateMessages.BLOCK_HEADLINE,
        machineCode = machineCode,
        isChecking = isChecking,
        onCheckAgain = onCheckAgain,
    ) {
        Text(AppUpdateMessages.blockDetail(update), style = MaterialTheme.typography.bodyMedium)
        OutlinedButton(onClick = { onDownload(update.downloadUrl) }) { Text(AppUpdateMessages.ACTION) }
        Text(
            AppUpdateMessages.blockContact(supportPhone),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
