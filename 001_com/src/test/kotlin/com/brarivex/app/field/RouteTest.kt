/*
 * Opens today's seeded beat in the route view model, checks the shop's starting state, then marks
 * the shop closed and checks that the day's counters, the collect task and a pending SHOP_CLOSED
 * visit all follow.
 */
package com.brarivex.app.field

import com.brarivex.app.TestGraph
import com.brarivex.app.contracts.enums.VisitOutcome
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.ui.route.CollectTaskState
import com.brarivex.app.ui.route.RouteUiAction
import com.brarivex.app.ui.route.RouteViewModel
import com.brarivex.app.ui.route.ShopVisitState
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Working today's beat: its shops in beat order, and an outcome recorded at one of them. */
class RouteTest {
    @Test
    fun `today's beat lists its shop, and marking it closed records the visit`(@TempDir dir: File): Unit = runBlocking {
        TestGraph(dir).use { graph ->
            graph.signInAsSalesman()
            graph.seedBeat()
            val route = graph.koin.get<RouteViewModel>()

            // The state is awaited until customers appear, since the beat loads asynchronously.
            val day = route.uiState.await { it.customers.isNotEmpty() }
            assertEquals(listOf("North beat"), day.todayBeatNames)
            val shop = day.customers.single()
            assertEquals("Ganesh Stores", shop.name)
            assertEquals(CollectTaskState.PENDING, shop.collectTask)
            assertEquals(0, day.coveredStopsToday)

            // currentlyClosed = false tells the toggle the shop is open now, so this action marks
            // it closed.
            route.onEvent(RouteUiAction.ToggleShopClosed(SHOP, currentlyClosed = false))
            val closed = route.uiState.await { it.customers.single().visitState == ShopVisitState.SHOP_CLOSED }
            // A closed shop counts as a covered stop, so the count goes from 0 to 1.
            assertEquals(1, closed.coveredStopsToday)
            assertEquals(CollectTaskState.CLOSED, closed.customers.single().collectTask)
            // The toggle also writes a SHOP_CLOSED visit that waits to be synced.
            assertEquals(VisitOutcome.SHOP_CLOSED, graph.koin.get<VisitDao>().getPendingSyncVisits().single().outcome)
        }
    }
}
