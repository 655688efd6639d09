package com.brarivex.app.repository

import com.brarivex.app.beat.BeatProgress
import com.brarivex.app.beat.BeatProgressCalculator
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.utils.todayBeatDay
import com.brarivex.app.utils.todayRange
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Assembles today's beat progress from existing data via [BeatProgressCalculator].
 * Read-only: it writes nothing.
 */
class BeatProgressRepository(
    private val partyRepository: PartyRepository,
    private val orderRepository: OrderRepository,
    private val visitRepository: VisitRepository,
    private val sessionProvider: SessionProvider,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Re-computes whenever the routes, customers, visits, today's orders or collected parties change.
     * The day range is resolved on collection.
     */
    fun observeTodayProgress(): Flow<BeatProgress> = flow { emitAll(todayProgress()) }

    /**
     * Day range, beat day and employee are fixed when this is called; a collection left running
     * past midnight keeps the earlier day's values until collected again.
     */
    private fun todayProgress(): Flow<BeatProgress> {
        // start and end bound the order query; combine emits only after all five sources have
        // emitted at least once.
        val (start, end) = todayRange()
        val beatDay = todayBeatDay()
        // Read once per collection, so a later change of employee is not seen by an active
        // collector.
        val employeeId = sessionProvider.currentEmployeeId
        // Five sources combined: routes, customers, today's visits, today's orders,
        // and the parties collected from today.
        return combine(
            partyRepository.getActiveRoutes(),
            partyRepository.getActivePartiesByType(PartyType.CUSTOMER),
            visitRepository.getTodayVisits(),
            orderRepository.getOrdersForDay(start, end),
            visitRepository.partiesCollectedFromToday
        ) { routes, customers, visits, orders, collected ->
            BeatProgressCalculator.compute(
                routes,
                customers,
                employeeId,
                beatDay,
                visits,
                orders.mapTo(HashSet()) { it.partyId },
                collected.toHashSet()
            )
        }.flowOn(ioDispatcher)
    }
}
