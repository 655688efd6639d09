package com.brarivex.app.beat

import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.database.entity.VisitEntity

/**
 * The beat's progress for one day: the employee's beats on [BeatDay], the
 * shops on those beats, and how many of them are already covered.
 *
 * A shop counts as covered when it has a visit with an outcome, an order
 * ([orderedPartyIds]) or a collection ([collectedPartyIds]).
 */
object BeatProgressCalculator {

    @Suppress("LongParameterList")
    fun compute(
        routes: List<RouteEntity>,
        customers: List<PartyEntity>,
        employeeId: String,
        day: BeatDay,
        visits: List<VisitEntity>,
        orderedPartyIds: Set<String>,
        collectedPartyIds: Set<String>,
    ): BeatProgress {
        // Only active routes of this employee whose beat days include day.
        val beats = BeatPlan.beatsFor(routes, employeeId, day)
        val beatRouteIds = beats.mapTo(HashSet()) { it.id }
        val beatCustomers = customers.filter { it.routeId in beatRouteIds }
        // A visit with a null outcome does not mark the shop covered.
        val visitedIds = visits.filter { it.outcome != null }
            .mapTo(HashSet()) { it.partyId }
        // Each beat shop counts once, however many signals it has. Ids outside today's beat shops
        // are ignored, so covered never exceeds total.
        val covered = beatCustomers.count { c ->
            c.id in visitedIds || c.id in orderedPartyIds || c.id in collectedPartyIds
        }
        return BeatProgress(
            beatNames = beats.map { it.name },
            total = beatCustomers.size,
            covered = covered,
        )
    }
}
