package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.DocumentSeries
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.numbering.DocumentNumberRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Reissues a counter bill the server refused. The bill gets a fresh number from its document
 * series and goes back to pending sync.
 */
class InvoiceReissueRepository(
    private val transactionDao: TransactionDao,
    private val documentNumbers: DocumentNumberRepository,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * Renumbers a refused bill. On success the result carries both the refused number and the
     * one the bill now carries.
     */
    suspend fun reissue(invoiceId: String): ReissueResult = withContext(ioDispatcher) {
        // Each refusal is returned as a result rather than thrown.
        val invoice = transactionDao.getInvoiceById(invoiceId)
            ?: return@withContext ReissueResult.Refused("That bill is no longer on this counter.")

        // Only a bill the server refused can be reissued.
        if (invoice.syncStatus != SyncStatus.FAILED) {
            return@withContext ReissueResult.Refused(
                "Only a bill the server has refused can be reissued. This one is ${invoice.syncStatus}.",
            )
        }

        // Some types are not numbered from a series this counter allocates.
        val series = seriesFor(invoice.type)
            ?: return@withContext ReissueResult.Refused(
                "A ${invoice.type} document is not numbered from a series this counter allocates.",
            )

        // Take the next number from the series.
        val freshNumber = documentNumbers.next(series, invoice.timestamp)

        // Status goes back to PENDING in the same write as the new number, so the bill is picked
        // up for sync again.
        val moved = transactionDao.renumberRefusedInvoice(
            invoiceId = invoiceId,
            newNumber = freshNumber,
            status = SyncStatus.PENDING,
        )

        if (moved == 0) {
            // No row changed between the read above and the write: the bill is no longer refused.
            return@withContext ReissueResult.Refused("That bill has since synced — nothing to reissue.")
        }

        // The old number comes from the read made before the write, so it is the refused one.
        ReissueResult.Reissued(oldNumber = invoice.invoiceNumber, newNumber = freshNumber)
    }

    /**
     * Written as an exhaustive when with no else branch, so a new InvoiceType will not compile
     * until it is mapped to a series or to null.
     */
    private fun seriesFor(type: InvoiceType): DocumentSeries? = when (type) {
        InvoiceType.SALES -> DocumentSeries.SALES_INVOICE
        InvoiceType.SALES_RETURN -> DocumentSeries.CREDIT_NOTE
        InvoiceType.PURCHASE_RETURN -> DocumentSeries.DEBIT_NOTE
        InvoiceType.SALES_MEMO -> DocumentSeries.SALES_MEMO
        // A purchase bill carries no number this counter allocated.
        InvoiceType.PURCHASE -> null
    }
}
