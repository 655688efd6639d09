/*
 * Serializable data holder for a route: id, name, active flag, optional assigned employee, beat
 * days and description.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.BeatDay
import kotlinx.serialization.Serializable

/**
 * The compiler plugin generates the serializer; beatDays is a Set, so each BeatDay appears at most
 * once.
 */
@Serializable
data class RouteDto(
    val id: String,
    val name: String,
    val isActive: Boolean,
    val assignedEmployeeId: String?,
    val beatDays: Set<BeatDay>,
    val description: String,
)
