package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.database.dao.Gstr3bDao
import com.brarivex.app.database.dao.Gstr3bPosRow
import com.brarivex.app.database.dao.Gstr3bTotalsRow
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.gst.Gstr3bAmount
import com.brarivex.app.gst.Gstr3bBuilder
import com.brarivex.app.gst.Gstr3bInput
import com.brarivex.app.gst.Gstr3bPosTotals
import com.brarivex.app.gst.Gstr3bReturn
import com.brarivex.app.gst.TaxAmounts

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * GSTR-3B prep — gathers a return's inputs from the DAOs, then asks [Gstr3bBuilder]
 * to compute the return from them.
 */
class Gstr3bRepository(
    private val gstr3bDao: Gstr3bDao,
    private val masterDataDao: MasterDataDao,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /** Builds the GSTR-3B draft for the period [startDate]..[endDate]. */
    suspend fun build(startDate: Long, endDate: Long): Gstr3bReturn = withContext(ioDispatcher) {
        // Company or its state may be missing; the null is passed straight to the exempt query
        // rather than failing here.
        val homeState = masterDataDao.getCompany()?.state

        // Exempt / nil-rated inward supplies, split against the company's home state.
        val exempt = gstr3bDao.exemptInward(homeState, startDate, endDate)

        // Returns are passed apart from their sales and purchases, not netted here, so all
        // arithmetic stays in the builder. The DAO queries run one after another on the IO
        // dispatcher.
        Gstr3bBuilder.build(
            Gstr3bInput(
                // Outward supplies.
                sales = toAmount(gstr3bDao.taxableTotals(InvoiceType.SALES, startDate, endDate)),
                salesCreditNotes = toAmount(gstr3bDao.taxableTotals(InvoiceType.SALES_RETURN, startDate, endDate)),
                nilRatedSales = gstr3bDao.nilRatedTotal(InvoiceType.SALES, startDate, endDate),
                nilRatedCreditNotes = gstr3bDao.nilRatedTotal(InvoiceType.SALES_RETURN, startDate, endDate),
                interStateUnregistered = toPosTotals(
                    gstr3bDao.interStateByPlaceOfSupply("UNREGISTERED", startDate, endDate),
                ),
                interStateComposition = toPosTotals(
                    gstr3bDao.interStateByPlaceOfSupply("COMPOSITION", startDate, endDate),
                ),
                // Inward supplies.
                purchases = toAmount(gstr3bDao.taxableTotals(InvoiceType.PURCHASE, startDate, endDate)),
                purchaseReturns = toAmount(gstr3bDao.taxableTotals(InvoiceType.PURCHASE_RETURN, startDate, endDate)),
                exemptInwardInterState = exempt.interState,
                exemptInwardIntraState = exempt.intraState,
            ),
        )
    }

    /**
     * A row with no state sorts last (Int.MAX_VALUE), after codes such as 9 and 27, and gets this
     * prompt as its label, so its tax still shows instead of being dropped.
     */
    private companion object {
        /** A human label for a customer's state — its code plus name. */
        fun placeOfSupplyLabel(state: IndianState?): String =
            state?.let { "${it.code}-${it.displayName}" } ?: "Not set — fix the customer's state"
    }

    /**
     * Copies each tax head one-to-one, with no rounding or sign change.
     */
    private fun toAmount(row: Gstr3bTotalsRow): Gstr3bAmount = Gstr3bAmount(
        taxableValue = row.taxableValue,
        tax = TaxAmounts(igst = row.igst, cgst = row.cgst, sgst = row.sgst, cess = row.cess),
    )

    /** Drops all-zero state rows, sorts by state code (no-place-of-supply last), and labels them. */
    private fun toPosTotals(rows: List<Gstr3bPosRow>): List<Gstr3bPosTotals> = rows
        .filter { it.taxableValue != 0.0 || it.igst != 0.0 }
        .sortedBy { it.state?.code ?: Int.MAX_VALUE }
        .map { Gstr3bPosTotals(placeOfSupplyLabel(it.state), it.taxableValue, it.igst) }
}
