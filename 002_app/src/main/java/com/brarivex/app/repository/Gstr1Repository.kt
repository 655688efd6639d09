/*
 * Assembles a GSTR-1 workbook for a date range by reading rows through the two DAOs and passing
 * each set to Gstr1Builder to produce sheets. All reads and building run on the injected
 * dispatcher. The result is the sheet list in a fixed order, plus the credit notes that lack an
 * original invoice.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.Gstr1Dao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.gst.Gstr1Builder

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class Gstr1Repository(
    private val gstr1Dao: Gstr1Dao,
    private val masterDataDao: MasterDataDao,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Build the GSTR-1 sheets for the range. [b2bAlreadyEInvoiced] leaves
     * the B2B sheet empty. Credit notes without an original invoice number
     * are returned as unfilable in the [Gstr1Workbook].
     */
    suspend fun build(
        startDate: Long,
        endDate: Long,
        b2bAlreadyEInvoiced: Boolean = false,
    ): Gstr1Workbook = withContext(ioDispatcher) {
        // A missing company row yields a null state, which is still passed on to splitB2c.
        val company = masterDataDao.getCompany()
        val companyState = company?.state

        val b2bRows = gstr1Dao.b2bRows(startDate, endDate)
        val b2cRows = gstr1Dao.b2cRows(startDate, endDate)
        // The boolean decides whether a credit note lands in cdnr or cdnur, and both lists feed
        // the unfilable check below.
        val cdnrRows = gstr1Dao.creditNoteRows(startDate, endDate, true)
        val cdnurRows = gstr1Dao.creditNoteRows(startDate, endDate, false)
        val nonGstSales = gstr1Dao.nilRatedValue(startDate, endDate)

        val (b2cl, b2cs) = Gstr1Builder.splitB2c(b2cRows, companyState)

        val hsnB2b = Gstr1Builder.hsn(gstr1Dao.hsnRows(startDate, endDate, true), "hsn(b2b)")
        val hsnB2c = Gstr1Builder.hsn(gstr1Dao.hsnRows(startDate, endDate, false), "hsn(b2c)")

        // The add order here is the sheet order in the workbook, and the amendment sheets always
        // come last.
        val sheets = buildList {
            add(Gstr1Builder.b2b(if (b2bAlreadyEInvoiced) emptyList() else b2bRows))
            add(b2cl)
            add(b2cs)
            add(Gstr1Builder.cdnr(cdnrRows))
            add(Gstr1Builder.cdnur(cdnurRows))
            add(Gstr1Builder.exemp(nonGstSales))
            add(hsnB2b)
            add(hsnB2c)
            add(Gstr1Builder.docs(gstr1Dao.invoiceSeriesInRange(startDate, endDate)))
            addAll(Gstr1Builder.amendmentSheets())
        }
        // distinct() collapses repeated rows, so two rows for credit note CN-7 produce a single
        // entry.
        val unfilable = (cdnrRows + cdnurRows)
            .filter { it.originalInvoiceNumber == null }
            .map { it.invoiceNumber }
            .distinct()
        Gstr1Workbook(sheets = sheets, unfilableCreditNotes = unfilable)
    }
}
