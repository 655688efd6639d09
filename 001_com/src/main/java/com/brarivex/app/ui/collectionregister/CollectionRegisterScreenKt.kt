package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.compose.LocalPlatformContext
import com.brarivex.app.ui.common.proofImageRequest

/**
 * Shows the payment proof photo of the selected collection, a retry action when
 * fetching it failed, or a loading hint while it is still on its way.
 */
@Composable
private fun ProofImageSection(
    state: CollectionRegisterUiState,
    proofObjectKey: String,
    onEvent: (CollectionRegisterAction) -> Unit,
) {
    Text(
        text = "Payment Proof",
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.SemiBold,
    )
    Spacer(Modifier.height(6.dp))
    // The URL is checked before the failure flag, so a fetched photo wins even if the flag is
    // still set. Loading shows only when neither is set.
    if (state.selectedProofUrl != null) {
        AsyncImage(
            model = proofImageRequest(LocalPlatformContext.current, state.selectedProofUrl, proofObjectKey),
            contentDescription = "Payment proof photo",
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.FillWidth,
        )
    } else if (state.selectedProofFailed) {
        Text(
            text = "A proof photo was recorded but could not be fetched \u2014 this counter may be offline.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Zero padding keeps the Retry label flush with the message text above it instead of
        // indented by the button's default padding.
        TextButton(
            onClick = { onEvent(CollectionRegisterAction.RetryProofImage) },
            contentPadding = PaddingValues(0.dp),
        ) {
            Text("Retry")
        }
    } else {
        Text(
            text = "Loading\u2026",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun DetailRow(
    label: String,
    value: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
            modifier = Modifier.padding(start = 8.dp),
        )
    }
}

/** Register list: one item per collection, keyed by the collection id. */
private fun LazyListScope.collectionRows(
    stateDelegate: State<CollectionRegisterUiState>,
    viewModel: CollectionRegisterViewModel,
) {
    // The State itself is passed to each row rather than a snapshot, so every row reads the
    // current value when it recomposes.
    val state by stateDelegate
    // Keys are collection ids, so a row keeps its item state when the list reorders. Lazy lists
    // reject a duplicate key, so ids must be unique within rows.
    items(
        items = state.rows,
        key = { it.id },
    ) { row ->
        CollectionRegisterRowContent(
            row = row,
            viewModel = viewModel,
            stateDelegate = stateDelegate,
        )
    }
}

private fun onReverseReasonChanged(viewModel: CollectionRegisterViewModel, reason: String) {
    viewModel.onEvent(CollectionRegisterAction.UpdateReverseReason(reason))
}

private fun onRepointBillToggled(viewModel: CollectionRegisterViewModel, invoiceId: String) {
    viewModel.onEvent(CollectionRegisterAction.ToggleRepointBill(invoiceId))
}

private fun onRepointAmountChanged(viewModel: CollectionRegisterViewModel, invoiceId: String, value: String) {
    viewModel.onEvent(CollectionRegisterAction.UpdateRepointAmount(invoiceId, value))
}

@Composable
private fun CollectionRegisterSnackbarHost(snackbarHostState: SnackbarHostState) {
    SnackbarHost(snackbarHostState)
}
