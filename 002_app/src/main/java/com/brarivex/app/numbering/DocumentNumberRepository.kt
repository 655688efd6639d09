package com.brarivex.app.numbering

import com.brarivex.app.contracts.enums.DocumentSeries
import com.brarivex.app.contracts.network.SeriesHighWater
import com.brarivex.app.database.dao.DocumentCounterDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.TransactionDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The document-number allocator.
 *
 * [next] allocates the next serial for a series and fiscal year through the counter dao, composes
 * the document number from prefix, fiscal segment, counter code and serial, validates it and
 * returns it.
 *
 * ### Seeding a counter that does not exist yet
 *
 * While a series has no counter row for the fiscal year, the floor it counts up from is read out
 * of the transactions table: one past the highest serial already stored under the same stem (see
 * [seedFloorFor]). Once the counter row exists, its own value is used and the transactions table
 * is not consulted for it.
 */
class DocumentNumberRepository(
    private val counterDao: DocumentCounterDao,
    private val masterDataDao: MasterDataDao,
    private val transactionDao: TransactionDao,
    private val counterIdentity: CounterIdentity,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Allocates the next number in [series] for the fiscal year containing [timestamp].
     *
     * @throws IllegalStateException if the composed number would be rejected by the e-invoice
     *   portal.
     */
    suspend fun next(series: DocumentSeries, timestamp: Long): String =
        withContext(ioDispatcher) {
            val prefix = prefixFor(series)
            val counterCode = counterIdentity.counterCode()
            val fiscalYearStart = DocumentNumberPolicy.fiscalYearStartFor(timestamp)
            // The stem is the number without its serial. The history lookup is keyed on it, so
            // other prefixes, years or counter codes are never counted.
            val stem = DocumentNumberPolicy.stem(
                prefix,
                DocumentNumberPolicy.fiscalSegment(fiscalYearStart),
                counterCode,
            )

            // The floor is worked out before allocating. Once a counter row exists, seedFloorFor
            // returns FIRST_SERIAL without reading the transactions table, so history is consulted
            // only while the year's counter is missing.
            val serial = counterDao.allocate(
                docType = series.name,
                fiscalYear = fiscalYearStart,
                seedFrom = seedFloorFor(series, fiscalYearStart, stem),
            )
            val invoiceNumber = DocumentNumberPolicy.compose(
                prefix,
                DocumentNumberPolicy.fiscalSegment(fiscalYearStart),
                counterCode,
                serial,
            )
            // Validation needs the full composed number, so it can only run after a serial is
            // allocated.
            check(DocumentNumberPolicy.isValidForIrp(invoiceNumber)) {
                "Document number '$invoiceNumber' would be rejected by the e-invoice portal. " +
                    "Shorten the series prefix in Settings → Company."
            }
            invoiceNumber
        }

    /**
     * The serial the next [series] document of the fiscal year beginning [fiscalYearStart] will
     * take, or `null` when no counter exists yet and it would start from the first serial.
     */
    suspend fun upcomingSerial(series: DocumentSeries, fiscalYearStart: Int): Int? =
        withContext(ioDispatcher) {
            // An existing counter answers first. Otherwise the history floor is reported only when
            // it is above FIRST_SERIAL, so null means the series would start at the first serial.
            counterDao.peek(series.name, fiscalYearStart)
                ?: seedFloorFor(series, fiscalYearStart, stemFor(series, fiscalYearStart)).takeIf { it > FIRST_SERIAL }
        }

    /**
     * Sets the next serial for [series] in [fiscalYearStart].
     *
     * @throws IllegalArgumentException when [nextSerial] is lower than the serial the series is
     *   already at.
     */
    suspend fun seed(series: DocumentSeries, fiscalYearStart: Int, nextSerial: Int) =
        withContext(ioDispatcher) {
            val upcoming = upcomingSerial(series, fiscalYearStart)
            // An equal serial is accepted. When nothing exists yet (null), any serial is passed
            // through.
            require(upcoming == null || nextSerial >= upcoming) {
                "Serial can only move forward — this series is already at $upcoming."
            }
            counterDao.seed(series.name, fiscalYearStart, nextSerial)
        }

    private suspend fun stemFor(series: DocumentSeries, fiscalYearStart: Int): String {
        val prefix = prefixFor(series)
        val counterCode = counterIdentity.counterCode()
        return DocumentNumberPolicy.stem(
            prefix,
            DocumentNumberPolicy.fiscalSegment(fiscalYearStart),
            counterCode,
        )
    }

    /**
     * The prefix for [series]: the company's invoice prefix for sales invoices when one is set,
     * the series' default prefix otherwise.
     */
    private suspend fun prefixFor(series: DocumentSeries): String = when (series) {
        DocumentSeries.SALES_INVOICE -> masterDataDao.getCompany()?.invoiceNumberPrefix
            ?: series.defaultPrefix
        // The when has no else branch, so a new DocumentSeries value will not compile until it is
        // given a prefix here.
        DocumentSeries.CREDIT_NOTE,
        DocumentSeries.DEBIT_NOTE,
        DocumentSeries.SALES_MEMO,
        DocumentSeries.MEMO_RETURN,
        -> series.defaultPrefix
    }

    /**
     * The serial this series counts up from for the year: one past the highest serial already
     * stored in the transactions table under [stem], or the first serial when the counter row
     * already exists or no earlier number is found.
     */
    private suspend fun seedFloorFor(
        series: DocumentSeries,
        fiscalYearStart: Int,
        stem: String,
    ): Int {
        // A counter that exists is the only truth; do not read history to second-guess it.
        if (counterDao.peek(series.name, fiscalYearStart) != null) return FIRST_SERIAL
        val highestEver = transactionDao.highestNumberInSeries(stem, stem.length) ?: return FIRST_SERIAL
        // One past the highest stored serial, e.g. a highest stored serial of 41 gives a floor of
        // 42. A number that does not parse under the stem falls back to FIRST_SERIAL.
        return (DocumentNumberPolicy.serialIn(highestEver, stem) ?: return FIRST_SERIAL) + 1
    }

    /**
     * Raises every counter in the fiscal year containing [timestamp] to one past the highest
     * serial the server reports for its series. Entries whose serial cannot be read are skipped.
     */
    suspend fun seedFromServer(
        highest: Map<DocumentSeries, SeriesHighWater>,
        timestamp: Long,
    ) = withContext(ioDispatcher) {
        if (highest.isEmpty()) return@withContext
        val fiscalYearStart = DocumentNumberPolicy.fiscalYearStartFor(timestamp)
        for ((series, high) in highest) {
            // The server's serial is read against the server's own stem, e.g. a reported serial of
            // 120 raises the counter to 121. Entries that cannot be parsed leave their counter
            // untouched.
            val serial = DocumentNumberPolicy.serialIn(high.number, high.stem) ?: continue
            counterDao.raiseTo(series.name, fiscalYearStart, serial + 1)
        }
    }

    /**
     * Sets where [series] counts up from in the fiscal year containing [timestamp].
     */
    suspend fun seedSeries(series: DocumentSeries, timestamp: Long, nextSerial: Int) = withContext(ioDispatcher) {
        val fiscalYearStart = DocumentNumberPolicy.fiscalYearStartFor(timestamp)
        // Unlike seed, this passes nextSerial straight to the dao with no forward-only check.
        counterDao.seed(series.name, fiscalYearStart, nextSerial)
    }

    private companion object {
        const val FIRST_SERIAL = 1
    }
}
