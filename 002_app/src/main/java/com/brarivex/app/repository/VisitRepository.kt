package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.NoOrderReason
import com.brarivex.app.contracts.enums.VisitOutcome
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.database.entity.VisitEntity
import com.brarivex.app.utils.todayRange

import java.util.UUID

import kotlinx.coroutines.flow.Flow

class VisitRepository(
    private val visitDao: VisitDao,
    private val collectionDao: FieldCollectionDao,
    private val sessionProvider: SessionProvider
) {

    /** Today's visits of the current employee. */
    fun getTodayVisits(): Flow<List<VisitEntity>> {
        val employeeId = sessionProvider.currentEmployeeId
        // The day range is taken once per call, so a flow kept past midnight still shows the
        // earlier day.
        val (start, end) = todayRange()
        return visitDao.getVisitsForDay(employeeId, start, end)
    }

    /** Party ids with a collection posted today by this employee. */
    val partiesCollectedFromToday: Flow<List<String>>
        get() {
            // Each read of this property builds a new flow, fixed to the day at read time.
            val (start, end) = todayRange()
            return collectionDao.observeCollectedPartiesForDay(sessionProvider.currentEmployeeId, start, end)
        }

    /** Log a visit outcome without an order. One row per party per day - an existing row for today
     * gets the new outcome instead of a second row being inserted. */
    suspend fun logOutcome(partyId: String, outcome: VisitOutcome, reason: NoOrderReason? = null) {
        val employeeId = sessionProvider.currentEmployeeId
        val (start, end) = todayRange()
        // The lookup is limited to today for this employee, so a visit from an earlier day is
        // never overwritten.
        val existing = visitDao.getTodayVisitForParty(employeeId, partyId, start, end)
        // A reason is only kept on a refusal - never carry one onto another outcome.
        val keptReason = reason.takeIf { outcome == VisitOutcome.NO_ORDER }
        if (existing != null) {
            visitDao.setVisitOutcome(existing.id, outcome, keptReason)
        } else {
            // Stamped with the current time so the row falls inside today's range and later calls
            // update it.
            visitDao.insertVisit(
                VisitEntity(UUID.randomUUID().toString(), partyId, employeeId,
                    System.currentTimeMillis(), outcome = outcome, noOrderReason = keptReason)
            )
        }
    }

    /** Clear today's logged outcome for the party, if there is one. */
    suspend fun clearOutcome(partyId: String) {
        val (start, end) = todayRange()
        // With no visit today there is nothing to clear, and the store is left untouched.
        val existing = visitDao.getTodayVisitForParty(sessionProvider.currentEmployeeId, partyId, start, end) ?: return
        visitDao.clearVisitOutcome(existing.id)
    }
}
