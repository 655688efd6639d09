package com.brarivex.app.beat

import com.brarivex.app.database.entity.RouteEntity

/**
 * Pure beat-coverage computation. For each salesman, over the requested
 * calendar days: which planned (route, customer) stops were serviced by a
 * visit, which were missed, and how many visits happened off the plan.
 */
object BeatCoverage {

    /**
     * @param routes All routes (active ones with an assigned employee count).
     * @param customersByRoute routeId -> party ids in that route.
     * @param visits Visits to compare against the plan.
     * @param days Calendar days to compute over.
     * @param employeeIds Salesmen to report.
     * @return employeeId -> coverage. Salesmen with no routes get zero planned.
     */
    fun compute(
        routes: List<RouteEntity>,
        customersByRoute: Map<String, List<String>>,
        visits: List<CoverageVisit>,
        days: List<CoverageDay>,
        employeeIds: Set<String>
    ): Map<String, SalesmanCoverage> {
        // --- Planned stops per salesman for the requested days ---
        val planned = plannedStops(routes, customersByRoute, days, employeeIds)

        // --- Visits (only for in-scope salesmen), repeats counted once ---
        val distinctVisits = visits
            .filter { it.employeeId in employeeIds }
            .toSet()
        // Keys ignore the route, so a customer on two routes the same day is one stop, and any
        // visit to it covers it.
        val plannedKeys = planned.mapTo(HashSet()) { Triple(it.employeeId, it.partyId, it.epochDay) }
        val visitKeys = distinctVisits.mapTo(HashSet()) { Triple(it.employeeId, it.partyId, it.epochDay) }

        // --- Per-salesman tallies ---
        val plannedByEmp = planned.groupBy { it.employeeId }
        // Every requested salesman gets an entry, even with nothing planned.
        return employeeIds.associateWith { empId ->
            val empPlanned = plannedByEmp[empId].orEmpty()
            val covered = empPlanned.count { Triple(empId, it.partyId, it.epochDay) in visitKeys }

            // Off-plan counts visits whose salesman, customer and day match no planned stop.
            val off = distinctVisits.count {
                it.employeeId == empId && Triple(it.employeeId, it.partyId, it.epochDay) !in plannedKeys
            }

            // Missed stops are grouped as epochDay to party ids.
            val missed = empPlanned
                .filterNot { Triple(empId, it.partyId, it.epochDay) in visitKeys }
                .groupBy({ it.epochDay }, { it.partyId })

            SalesmanCoverage(empId, empPlanned.size, covered, off, missed)
        }
    }

    /** Every planned stop the plan implies for [days], deduped per salesman, customer and day. */
    fun plannedStops(
        routes: List<RouteEntity>,
        customersByRoute: Map<String, List<String>>,
        days: List<CoverageDay>,
        employeeIds: Set<String>
    ): List<PlannedStop> {
        // Inactive, unassigned and out-of-scope routes plan nothing.
        val live = routes.filter { it.isActive && it.assignedEmployeeId != null && it.assignedEmployeeId in employeeIds }
        if (live.isEmpty()) return emptyList()
        val seen = HashSet<Triple<String, String, Long>>()
        val out = ArrayList<PlannedStop>()
        for (day in days) {
            for (route in live) {
                if (!route.beatDays.contains(day.beatDay)) continue
                // Non-null because the filter above drops unassigned routes.
                val empId = route.assignedEmployeeId!!
                for (partyId in customersByRoute[route.id].orEmpty()) {
                    // On a duplicate key the first route in list order keeps the stop and its
                    // routeId.
                    if (seen.add(Triple(empId, partyId, day.epochDay))) {
                        out.add(PlannedStop(empId, partyId, route.id, day.epochDay))
                    }
                }
            }
        }
        return out
    }
}
