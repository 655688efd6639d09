/*
 * Runs GSTR-2B imports and reconciliation on the injected I/O dispatcher, linking the DAOs to the
 * GST engine. An import parses the statement text and stores its documents under the statement's
 * return period, stamped with the import time. It then reports the document count and whether the
 * recipient GSTIN differs from the company's. Reconciliation reads stored portal documents for a
 * period and booked purchases for a date range, converts both, and hands them to
 * PurchaseReconciler.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.BookPurchaseRow
import com.brarivex.app.database.dao.Gstr2bDao
import com.brarivex.app.database.dao.Gstr2bImportRow
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.entity.toDocument
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.gst.BookPurchase
import com.brarivex.app.gst.PurchaseReconciler
import com.brarivex.app.gst.ReconciliationResult
import com.brarivex.app.gst.Gstr2bParser
import com.brarivex.app.gst.TaxAmounts
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Imports GSTR-2B statements and reconciles them against booked
 * purchases on demand. See [PurchaseReconciler] for what reconciliation
 * means here.
 */
class PurchaseReconciliationRepository(
    private val gstr2bDao: Gstr2bDao,
    private val masterDataDao: MasterDataDao,
    private val ioDispatcher: CoroutineDispatcher,
) {
    suspend fun importStatement(text: String, importedAt: Long): Gstr2bImportSummary =
        withContext(ioDispatcher) {
            // Parsing runs before any write, so a statement that fails to parse leaves the stored
            // period unchanged.
            val statement = Gstr2bParser.parse(text)
            gstr2bDao.replacePeriod(
                statement.returnPeriod,
                statement.documents.map { it.toEntity(importedAt) },
            )
            // A missing company or a null GSTIN becomes an empty string, which turns the mismatch
            // check off.
            val ourGstin = masterDataDao.getCompany()?.gstin.orEmpty()
            // gstinMismatch is true only when both GSTINs are non-blank and differ ignoring case.
            // A blank value on either side reports no mismatch.
            Gstr2bImportSummary(
                returnPeriod = statement.returnPeriod,
                documentCount = statement.documents.size,
                recipientGstin = statement.recipientGstin,
                generatedOn = statement.generatedOn,
                gstinMismatch = ourGstin.isNotBlank()
                    && statement.recipientGstin.isNotBlank()
                    && !ourGstin.equals(statement.recipientGstin, ignoreCase = true),
            )
        }

    suspend fun reconcile(returnPeriod: String, startDate: Long, endDate: Long): ReconciliationResult =
        withContext(ioDispatcher) {
            // The two sides are chosen independently: books by startDate to endDate, and portal
            // documents by returnPeriod. The caller must pass a date range that covers the same
            // period.
            PurchaseReconciler.reconcile(
                books = gstr2bDao.purchasesInRange(startDate, endDate).map { it.toBookPurchase() },
                portal = gstr2bDao.documentsForPeriod(returnPeriod).map { it.toDocument() },
            )
        }

    suspend fun importedPeriods(): List<Gstr2bImportRow> = withContext(ioDispatcher) {
        gstr2bDao.importedPeriods()
    }

    suspend fun clearPeriod(returnPeriod: String): Unit = withContext(ioDispatcher) {
        gstr2bDao.deletePeriod(returnPeriod)
    }
}

/**
 * Maps a DAO [BookPurchaseRow] into the GST engine's own [BookPurchase] input.
 */
internal fun BookPurchaseRow.toBookPurchase(): BookPurchase = BookPurchase(
    invoiceId = invoiceId,
    supplierName = supplierName,
    supplierGstin = supplierGstin,
    documentNumber = documentNumber,
    documentDate = documentDate,
    documentValue = documentValue,
    taxableValue = taxableValue,
    tax = TaxAmounts(
        igst = igst,
        cgst = cgst,
        sgst = sgst,
        cess = cess,
    ),
)
