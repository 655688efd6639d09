package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.InvoiceType

/**
 * Period aggregates for the GSTR-3B summary. Every query is a set
 * aggregation over invoice items within the given timestamp range.
 */
@Dao
abstract class Gstr3bDao {

    /**
     * Taxable total + IGST/CGST/SGST/cess for rows carrying tax (rate > 0),
     * for the given invoice type.
     */
    @Query("""
        SELECT COALESCE(SUM(ii.taxableAmount), 0.0) AS taxableValue,
               COALESCE(SUM(ii.igst), 0.0) AS igst,
               COALESCE(SUM(ii.cgst), 0.0) AS cgst,
               COALESCE(SUM(ii.sgst), 0.0) AS sgst,
               COALESCE(SUM(ii.cessAmount), 0.0) AS cess
        FROM invoice_items ii
        JOIN invoices i ON i.id = ii.invoiceId
        WHERE i.type = :type AND ii.taxPercent > 0
          AND i.timestamp BETWEEN :startDate AND :endDate
    """)
    /**
     * The aggregate has no GROUP BY, so it always returns exactly one row. COALESCE turns an empty
     * period into 0.0 in place of NULL. BETWEEN includes both startDate and endDate.
     */
    abstract suspend fun taxableTotals(
        type: InvoiceType,
        startDate: Long,
        endDate: Long,
    ): Gstr3bTotalsRow

    /** Taxable total of rate-0 rows for the given invoice type. */
    @Query("""
        SELECT COALESCE(SUM(ii.taxableAmount), 0.0)
        FROM invoice_items ii
        JOIN invoices i ON i.id = ii.invoiceId
        WHERE i.type = :type AND ii.taxPercent = 0.0
          AND i.timestamp BETWEEN :startDate AND :endDate
    """)
    /**
     * Also one row in every case. This covers exactly the rows that taxableTotals skips, so for a
     * type the two totals together cover every row with a non-negative rate.
     */
    abstract suspend fun nilRatedTotal(type: InvoiceType, startDate: Long, endDate: Long): Double

    /**
     * Inter-state place-of-supply buckets, grouped by the party's state and
     * net of sales returns, limited to parties of the given registration type.
     */
    @Query("""
        SELECT p.state AS state,
               COALESCE(SUM(CASE WHEN i.type = 'SALES' THEN ii.taxableAmount
                                 ELSE -ii.taxableAmount END), 0.0) AS taxableValue,
               COALESCE(SUM(CASE WHEN i.type = 'SALES' THEN ii.igst
                                 ELSE -ii.igst END), 0.0) AS igst
        FROM invoice_items ii
        JOIN invoices i ON i.id = ii.invoiceId
        JOIN parties p ON p.id = i.partyId
        WHERE i.type IN ('SALES', 'SALES_RETURN')
          AND ii.igst > 0
          AND p.gstRegistrationType = :registrationType
          AND i.timestamp BETWEEN :startDate AND :endDate
        GROUP BY p.state
    """)
    /**
     * Return lines are subtracted. For example, a 1000.0 sale and a 200.0 return in the same state
     * give 800.0. A state with only returns comes out negative. All parties with a NULL state fall
     * into one group.
     */
    abstract suspend fun interStateByPlaceOfSupply(
        registrationType: String,
        startDate: Long,
        endDate: Long,
    ): List<Gstr3bPosRow>

    /**
     * Rate-0 inward supplies, split by purchase origin:
     * inter-State = supplier state differs from home state; intra-State =
     * same state. Unknown supplier state lands in inter-State.
     */
    @Query("""
        SELECT COALESCE(SUM(CASE WHEN p.state IS NULL OR p.state IS NOT :homeState
                                 THEN ii.taxableAmount ELSE 0.0 END), 0.0) AS interState,
               COALESCE(SUM(CASE WHEN p.state = :homeState
                                 THEN ii.taxableAmount ELSE 0.0 END), 0.0) AS intraState
        FROM invoice_items ii
        JOIN invoices i ON i.id = ii.invoiceId
        JOIN parties p ON p.id = i.partyId
        WHERE i.type = 'PURCHASE' AND ii.taxPercent = 0.0
          AND i.timestamp BETWEEN :startDate AND :endDate
    """)
    /**
     * Rows for parties with a NULL state are counted as inter-State, never as intra-State.
     */
    abstract suspend fun exemptInward(
        homeState: IndianState?,
        startDate: Long,
        endDate: Long,
    ): Gstr3bExemptInwardRow
}
