@file:JvmName("VisitEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.VisitDto

/**
 * Visits from the server are stored as SYNCED.
 */
fun VisitDto.toEntity() = VisitEntity(id, partyId, employeeId, timestamp, SyncStatus.SYNCED, outcome, noOrderReason)
/**
 * syncStatus stays local.
 */
fun VisitEntity.toDto() = VisitDto(id, partyId, employeeId, timestamp, outcome, noOrderReason)
