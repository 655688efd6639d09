/*
 * Holds fixed composable lambdas for the expense screen's field labels, placeholders and an 18 dp
 * check icon, each created once when the object is first used and then shared by every caller.
 */
package com.brarivex.app.ui.expense

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared composable text and icon lambdas used by the expense screen. */
internal object ComposableSingletonsExpenseScreenKt {
    val paidToLabel: @Composable () -> Unit = {
        Text("Paid To")
    }

    val paidToPlaceholder: @Composable () -> Unit = {
        Text("HP Petrol Pump, Ramesh (labour)\u2026")
    }

    val notesLabel: @Composable () -> Unit = {
        Text("Notes")
    }

    val notesPlaceholder: @Composable () -> Unit = {
        Text("Fuel for the Memari route van")
    }

    val amountLabel: @Composable () -> Unit = {
        Text("Amount (\u20b9) *")
    }

    /**
     * The null contentDescription leaves the icon unannounced by accessibility services.
     */
    val checkIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(18.dp))
    }
}
