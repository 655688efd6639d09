package com.brarivex.app.beat

/** A planned stop: one Employee covering one Party on one Route, dated to a calendar day. */
data class PlannedStop(val employeeId: String, val partyId: String, val routeId: String, val epochDay: Long)
