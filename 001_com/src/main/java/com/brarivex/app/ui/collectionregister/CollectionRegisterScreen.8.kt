package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.settlementBlockUi

// Card content of the collection detail panel: the scrollable details, settlement and proof
// sections, followed by the repoint and reverse actions.
@Suppress(
    "LongMethod", "LongParameterList", "CyclomaticComplexMethod",
    "ComplexCondition", "ComplexMethod", "NestedBlockDepth"
)
@Composable
private fun CollectionDetailContents(
    state: CollectionRegisterUiState,
    onEvent: (CollectionRegisterAction) -> Unit,
    selected: CollectionWithDetails,
    isContra: Boolean,
    columnScope: ColumnScope,
) {
    // Brings the caller's ColumnScope into reach so that Modifier.weight resolves.
    with(columnScope) {
    Column(modifier = Modifier.padding(16.dp)) {
        // weight(1f, fill = false) lets the scrolling details take at most the height left over,
        // so the repoint and reverse actions below stay visible when the details overflow. Short
        // content does not stretch to fill the card.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState()),
        ) {
            Text(
                "Collection Details",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            // A reversal entry and the collection it reversed both get a banner. isContra wins, so
            // a contra entry always reads "Reversal entry".
            if (isContra || selected.isReversed) {
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    if (isContra) {
                        "Reversal entry"
                    } else {
                        "Reversed — amount credited back to the customer"
                    },
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.error,
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(8.dp))
            DetailRow("Date", RegisterDateUtils.formatDate(selected.timestamp))
            DetailRow("Party", selected.partyName)
            DetailRow("Collected By", selected.employeeName)
            DetailRow("Payment Mode", selected.paymentMode.displayName)
            DetailRow(
                "Handed Over",
                if (selected.isHandedOver) "Yes ✓" else "No – Pending",
            )
            // The reason is shown only on reversal entries. The !! below cannot fail because
            // isNullOrBlank already excluded null.
            if (isContra && !selected.notes.isNullOrBlank()) {
                DetailRow("Reason", selected.notes!!)
            }
            Spacer(modifier = Modifier.height(8.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    if (isContra) "Amount Reversed" else "Amount Received",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                )
                // Formatted with the default locale and no grouping, e.g. 1234.5 gives "₹1234.50".
                // Reversal amounts are shown in the error colour.
                Text(
                    "₹%.2f".format(selected.amount),
                    style = MaterialTheme.typography.titleSmall,
                    color = if (isContra) {
                        MaterialTheme.colorScheme.error
                    } else {
                        MaterialTheme.colorScheme.primary
                    },
                    fontWeight = FontWeight.Bold,
                )
            }
            // The heading, lines and note all come from the allocations, the amount and the
            // reversed flag together.
            val settlement = settlementBlockUi(
                state.selectedAllocations,
                selected.amount,
                selected.isReversed,
            )
            Spacer(modifier = Modifier.height(12.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                settlement.heading,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier = Modifier.height(4.dp))
            settlement.lines.forEach { line -> DetailRow(line.label, line.amount) }
            settlement.note?.let { note ->
                if (settlement.lines.isNotEmpty()) Spacer(modifier = Modifier.height(6.dp))
                Text(
                    note,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            if (selected.hasProof) {
                Spacer(modifier = Modifier.height(12.dp))
                HorizontalDivider()
                Spacer(modifier = Modifier.height(8.dp))
                ProofImageSection(state, selected.proofObjectKey, onEvent)
            }
        }
        // Visibility is decided by the state flags, not by fields of selected.
        if (state.selectedIsRepointable) {
            Spacer(modifier = Modifier.height(8.dp))
            // Keyed on onEvent and selected so the click lambda survives recomposition but is
            // rebuilt when the selection changes. Otherwise it would send an outdated id.
            val startRepoint = remember(onEvent, selected) {
                { onEvent(CollectionRegisterAction.StartRepoint(selected.id)) }
            }
            TextButton(
                onClick = startRepoint,
                contentPadding = PaddingValues(0.dp),
            ) {
                Text(
                    "Wrong salesman / booking day? Repoint this collection",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        if (state.selectedIsReversible) {
            Spacer(modifier = Modifier.height(16.dp))
            // Same keying as the repoint action, so a reverse request never targets a previously
            // selected collection.
            val startReverse = remember(onEvent, selected) {
                { onEvent(CollectionRegisterAction.StartReverse(selected.id)) }
            }
            OutlinedButton(
                onClick = startReverse,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = MaterialTheme.colorScheme.error,
                ),
            ) {
                Text("Reverse This Collection")
            }
        }
    }
    }
}
