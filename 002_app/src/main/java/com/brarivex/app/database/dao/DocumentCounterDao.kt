package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.brarivex.app.database.entity.DocumentCounterEntity

/**
 * Sequential number counters, one row per document type and fiscal year.
 *
 * Each read-then-write below runs inside a Room transaction, so the peek and the upsert of a
 * series happen together. Two different series touch different rows.
 */
@Dao
abstract class DocumentCounterDao {

    /**
     * Hand out the next serial in [docType]'s [fiscalYear] series and advance the counter, returning
     * the serial that was just allocated. On the very first allocation for a series, [seedFrom] is
     * the serial handed out.
     */
    @Transaction
    open suspend fun allocate(docType: String, fiscalYear: Int, seedFrom: Int = 1): Int {
        // A missing row means the series has never been used, so seedFrom becomes the first
        // serial. For example, seedFrom = 1 returns 1 and stores 2.
        val next = peek(docType, fiscalYear) ?: seedFrom
        upsert(DocumentCounterEntity(docType, fiscalYear, nextSerial = next + 1))
        return next
    }

    /**
     * Advance [docType]'s series to at least [nextSerial], without ever moving backwards.
     */
    @Transaction
    open suspend fun raiseTo(docType: String, fiscalYear: Int, nextSerial: Int) {
        val current = peek(docType, fiscalYear)
        // An equal value also returns early, so repeated calls with the same target write nothing.
        if (current != null && current >= nextSerial) return
        upsert(DocumentCounterEntity(docType, fiscalYear, nextSerial = nextSerial))
    }

    /**
     * Set [docType]'s series to [nextSerial], refusing to move it backward.
     */
    @Transaction
    open suspend fun seed(docType: String, fiscalYear: Int, nextSerial: Int) {
        val current = peek(docType, fiscalYear)
        // Re-seeding to the current value is allowed. A lower value throws
        // IllegalArgumentException before any write.
        require(current == null || nextSerial >= current) {
            "Serial can only move forward — this series is already at $current."
        }
        upsert(DocumentCounterEntity(docType, fiscalYear, nextSerial = nextSerial))
    }

    /**
     * Returns null when no row exists for this type and year.
     */
    @Query("SELECT nextSerial FROM document_counters WHERE docType = :docType AND fiscalYear = :fiscalYear")
    abstract suspend fun peek(docType: String, fiscalYear: Int): Int?

    @Upsert
    abstract suspend fun upsert(counter: DocumentCounterEntity)
}
