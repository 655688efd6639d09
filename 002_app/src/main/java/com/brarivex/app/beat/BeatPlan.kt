package com.brarivex.app.beat

import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.database.entity.RouteEntity

/**
 * Beat-assignment queries — pure functions over a route list.
 *
 * "Assigned" means an employee is recorded on the route. The visit days
 * describe when a route is worked, so day filters apply on top of it.
 */
object BeatPlan {

    /** Routes assigned to [employeeId]: active and with that employee recorded, sorted by name. */
    fun beatsFor(routes: List<RouteEntity>, employeeId: String): List<RouteEntity> =
        routes.filter { it.isActive && it.assignedEmployeeId == employeeId }
            .sortedBy { it.name }

    /** The employee's beats on [day], sorted by name. */
    fun beatsFor(routes: List<RouteEntity>, employeeId: String, day: BeatDay): List<RouteEntity> =
        beatsFor(routes, employeeId).filter { day in it.beatDays }

    /** The employee's beats for every weekday. */
    fun weekFor(routes: List<RouteEntity>, employeeId: String): Map<BeatDay, List<RouteEntity>> =
        BeatDay.entries.associateWith { beatsFor(routes, employeeId, it) }

    /**
     * Active routes no current employee covers, sorted by name.
     *
     * A route is covered when at least one beat day names it AND its
     * assignment points at a current employee.
     */
    fun uncoveredRoutes(
        routes: List<RouteEntity>,
        activeEmployeeIds: Set<String>,
    ): List<RouteEntity> =
        routes.filter { it.isActive }
            .filterNot { it.beatDays.isNotEmpty() && it.assignedEmployeeId in activeEmployeeIds }
            .sortedBy { it.name }

    /**
     * Weekdays on which no active route assigned to a current employee is
     * worked.
     */
    fun uncoveredDays(
        routes: List<RouteEntity>,
        activeEmployeeIds: Set<String>,
    ): Set<BeatDay> {
        // Inactive routes and routes held by an employee outside activeEmployeeIds add no days. A
        // route with no beat days still passes this filter but adds nothing.
        val coveredDays =
            routes.filter { it.isActive && it.assignedEmployeeId in activeEmployeeIds }
                .flatMap { it.beatDays }.toSet()
        // The result follows BeatDay.entries order, because toSet keeps insertion order. With no
        // qualifying route, every day is returned.
        return BeatDay.entries.filterNot { it in coveredDays }.toSet()
    }
}
