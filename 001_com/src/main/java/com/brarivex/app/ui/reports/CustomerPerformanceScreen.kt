package com.brarivex.app.ui.reports

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun CustomerPerformanceScreen(viewModel: CustomerPerformanceViewModel = koinViewModel()) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // Plain remember keeps the search text across recompositions but not across configuration
    // changes.
    val routeSearch = remember { mutableStateOf("") }

    // Keyed on Unit, so collection starts once and is not restarted on recomposition; showSnackbar
    // suspends, so messages appear one at a time, in order.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            if (effect is CustomerPerformanceEffect.Message) snackbarHostState.showSnackbar(effect.text)
        }
    }

    Scaffold(
        snackbarHost = { snackbarHostContent(snackbarHostState) },
    ) { padding ->
        screenContent(state, viewModel, routeSearch, padding)
    }
}


@Composable
private fun CustomerPerformanceCaption(measure: CustomerMeasure) {
    // Every note ends in a space because the shared days-to-pay sentence is appended directly
    // after it.
    val measureNote = when (measure) {
        CustomerMeasure.OUTSTANDING -> "Best first lists who owes least. Outstanding is today's balance, not the end of the range. "
        CustomerMeasure.DAYS_TO_PAY -> "Best first lists who settles fastest. Customers with no allocated receipts are listed last. "
        CustomerMeasure.LAST_BOUGHT -> "Best first lists who bought most recently. Measured to the end of the range, over all history. "
        else -> "Sales and margin are net of returns, ex-GST, after scheme rebates. "
    }
    Text(
        text = measureNote +
            "Days to pay covers receipts allocated to a bill; a customer with none shows a dash, " +
            "which is not the same as paying on time.",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * The nine column weights add up to exactly 1.00 (0.04+0.22+0.13+0.08+0.13+0.14+0.10+0.10+0.06),
 * so widening one means narrowing another.
 */
private const val rankWeight = 0.04f
private const val customerWeight = 0.22f
private const val salesWeight = 0.13f
private const val returnsWeight = 0.08f
private const val marginWeight = 0.13f
private const val outstandingWeight = 0.14f
private const val daysToPayWeight = 0.10f
private const val lastBoughtWeight = 0.10f
private const val billsWeight = 0.06f
