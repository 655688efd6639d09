package com.brarivex.app.ui.salesmanreport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ReportColumn
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * One salesman's day: the visits, orders and collections in time order, with the day's beat
 * coverage and the planned shops that were missed.
 */
@Composable
fun SalesmanDayActivityScreen(
    employeeId: String,
    employeeName: String,
    onBack: () -> Unit,
    viewModel: SalesmanDayActivityViewModel = koinViewModel(key = "day-activity-$employeeId") {
        parametersOf(employeeId, employeeName)
    },
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())

    ReportColumn(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = SalesmanDayActivityScreenSingletons.backIcon)
            Text(state.employeeName, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(16.dp))
            DateInputField(
                rawText = state.dateText,
                onRawTextChange = { viewModel.onEvent(SalesmanDayActivityAction.UpdateDateText(it)) },
                epochMillis = state.date,
                onDatePicked = { viewModel.onEvent(SalesmanDayActivityAction.PickDate(it)) },
                label = "Day",
                modifier = Modifier.width(200.dp),
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(
            "${state.visitCount} visits · ${state.orderCount} orders · ${state.collectionCount} collections" +
                (state.coveragePercent?.let { " · beat coverage %.0f%% (${state.coveredStops}/${state.plannedStops})".format(it) }
                    ?: " · no beat planned for this day"),
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(8.dp))
        HorizontalDivider()
        if (state.isLoading) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                if (state.events.isEmpty()) item { Text("No activity on this day", color = MaterialTheme.colorScheme.onSurfaceVariant) }
                items(state.events) { event ->
                    val time = timeFormat.format(Date(event.timestamp))
                    val text = when (event) {
                        is DayActivityEvent.Visit -> "Visited ${event.partyName}"
                        is DayActivityEvent.OrderPlaced ->
                            "Order from ${event.partyName}: ${event.itemCount} items, ₹" + "%.2f".format(event.totalAmount) + " (${event.status.name.lowercase()})"
                        is DayActivityEvent.CollectionMade ->
                            (if (event.isReversal) "Reversal for " else "Collected from ") +
                                "${event.partyName}: ₹" + "%.2f".format(event.amount) + " ${event.paymentMode.displayName}"
                    }
                    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        Text(time, Modifier.width(90.dp), style = MaterialTheme.typography.bodySmall)
                        Text(text, style = MaterialTheme.typography.bodyMedium)
                    }
                }
                if (state.missedStops.isNotEmpty()) {
                    item { Text("Missed stops", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 12.dp)) }
                    items(state.missedStops, key = { it.partyId }) { stop ->
                        Text("${stop.partyName} — ${stop.routeName}", style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}
