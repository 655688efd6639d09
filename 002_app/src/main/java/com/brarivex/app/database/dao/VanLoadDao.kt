/*
 * Records van delivery sheets and answers how much of each bill is still owed, in base units.
 * dispatchVanLoad writes a DISPATCHED sheet together with its invoice links and carried lines.
 * reconcileVanLoad then reads those links and lines back, stores each accepted quantity, gives
 * each link an outcome and marks the sheet RECONCILED; cancelVanLoad marks it CANCELLED instead.
 * The read queries build on the shared SQL fragments, so a cancelled sheet stops counting towards
 * delivered quantities and attempts. Each write sets syncStatus to PENDING, and the cloud-sync
 * queries pick those rows up.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.VanDeliveryStatus
import com.brarivex.app.contracts.enums.VanLoadStatus
import com.brarivex.app.database.entity.VanLoadEntity
import com.brarivex.app.database.entity.VanLoadInvoiceEntity
import com.brarivex.app.database.entity.VanLoadInvoiceItemEntity
import com.brarivex.app.database.entity.VanLoadInvoiceItemWithDetails
import com.brarivex.app.database.entity.VanLoadInvoiceWithDetails
import com.brarivex.app.database.entity.VanLoadWithDetails
import com.brarivex.app.utils.uomQuantityLabel
import kotlinx.coroutines.flow.Flow

@Dao
abstract class VanLoadDao {

    /**
     * Every fragment refers to an outer alias named inv, so any query that splices one in must
     * alias invoices as inv. Each subquery uses its own aliases (ii, dvi/dv, r/m, ovi/ov, avi/av),
     * so several fragments can sit in one statement without clashing.
     */
    private companion object {
        /**
         * SQL fragments — declared once, spliced into the queries below via Kotlin's
         * $constant interpolation (Room's @Query is a literal annotation, so the fragments must
         * be compile-time constants and the queries plain string templates).
         *
         * Quantities are expressed in the BASE UOM: an invoice line bills
         * quantity × uomConversion base units. Per invoice:
         *
         *   outstanding = max(billed − delivered − credited, 0)
         *
         * "delivered" sums the accepted quantities on sheets that are not CANCELLED, so the
         * lines of a cancelled sheet return to the outstanding pool. "credited" adds the
         * `SALES_RETURN` lines posted against the invoice and the (negative) `SALES_MEMO` lines
         * sourced from it, negated.
         */
        const val BILLED =
            """
            (SELECT COALESCE(SUM(ii.quantity * ii.uomConversion), 0)
               FROM invoice_items ii WHERE ii.invoiceId = inv.id)
        """

        /**
         * Any status other than CANCELLED counts, so the lines of a still-DISPATCHED sheet
         * contribute whatever deliveredBase they currently hold, and RECONCILED sheets contribute
         * their accepted quantities.
         */
        const val DELIVERED =
            """
            (SELECT COALESCE(SUM(vli.deliveredBase), 0)
               FROM van_load_invoice_items vli
               JOIN van_load_invoices dvi ON vli.vanLoadInvoiceId = dvi.id
               JOIN van_loads dv ON dvi.vanLoadId = dv.id
               WHERE dvi.invoiceId = inv.id AND dv.status != 'CANCELLED')
        """

        /**
         * Returns against the invoice raise "credited", and so do memo returns sourced from it:
         * their lines are negative, so the negated sum adds. The whole sum is in parentheses, as
         * it is subtracted. Example: billed 10 × 12 = 120, delivered 48, returned 24 →
         * outstanding 120 − 48 − 24 = 48.
         */
        const val CREDITED =
            """
            ((SELECT COALESCE(SUM(rii.quantity * rii.uomConversion), 0)
               FROM invoices r JOIN invoice_items rii ON rii.invoiceId = r.id
               WHERE r.originalInvoiceId = inv.id AND r.type = 'SALES_RETURN')
            + (SELECT COALESCE(-SUM(mii.quantity * mii.uomConversion), 0)
                 FROM invoices m JOIN invoice_items mii ON mii.invoiceId = m.id
                 WHERE m.sourceMemoId = inv.id AND m.type = 'SALES_MEMO'))
        """

        /**
         * A link counts only while it is PENDING on a DISPATCHED sheet. A bill that was carried on
         * a sheet already RECONCILED is therefore no longer on an open van, and it can be picked
         * again if it still has an outstanding quantity.
         */
        const val ON_OPEN_VAN =
            """
            EXISTS (SELECT 1 FROM van_load_invoices ovi
                      JOIN van_loads ov ON ovi.vanLoadId = ov.id
                      WHERE ovi.invoiceId = inv.id
                        AND ovi.deliveryStatus = 'PENDING' AND ov.status = 'DISPATCHED')
        """

        /**
         * Only deliverable document types may occupy a van: `SALES` bills, and `SALES_MEMO`s
         * that were not created from another document (no `sourceMemoId`).
         */
        const val IS_DELIVERABLE_SALE =
            """
            (inv.type = 'SALES'
             OR (inv.type = 'SALES_MEMO' AND inv.sourceMemoId IS NULL))
        """

        /** Attempt count = number of (non-cancelled) sheets that carried this invoice. */
        const val ATTEMPTS =
            """
            (SELECT COUNT(*) FROM van_load_invoices avi
               JOIN van_loads av ON avi.vanLoadId = av.id
               WHERE avi.invoiceId = inv.id AND av.status != 'CANCELLED')
        """
    }

    /**
     * The raw upserts are protected. Rows written through them skip the status and emptiness
     * checks, so all local writes go through dispatchVanLoad.
     */
    @Upsert
    protected abstract suspend fun insertVanLoad(vanLoad: VanLoadEntity)

    @Upsert
    protected abstract suspend fun insertVanLoadInvoices(invoices: List<VanLoadInvoiceEntity>)

    @Upsert
    protected abstract suspend fun insertVanLoadInvoiceItems(items: List<VanLoadInvoiceItemEntity>)

    // ── Dispatch ──────────────────────────────────────────────────────────────

    /**
     * Writes one outbound sheet with its invoice links and carried items in a single
     * transaction. The sheet must be DISPATCHED and carry at least one delivery and one item;
     * the `@Upsert`s create-or-replace each row.
     */
    @Transaction
    open suspend fun dispatchVanLoad(
        vanLoad: VanLoadEntity,
        invoices: List<VanLoadInvoiceEntity>,
        items: List<VanLoadInvoiceItemEntity>
    ) {
        // All three checks run before any write. A failed check throws IllegalArgumentException
        // while nothing has been written yet, and the transaction leaves the tables unchanged.
        require(vanLoad.status == VanLoadStatus.DISPATCHED) {
            "dispatchVanLoad expects a DISPATCHED sheet, was ${vanLoad.status}"
        }
        require(invoices.isNotEmpty()) { "A van must carry at least one delivery." }
        require(items.isNotEmpty()) { "The selected bills have nothing left to deliver." }

        // The order runs parent before child: the sheet first, then the links that carry its
        // vanLoadId, then the lines that carry a vanLoadInvoiceId.
        insertVanLoad(vanLoad)
        insertVanLoadInvoices(invoices)
        insertVanLoadInvoiceItems(items)
    }

    // ── Reconciliation (returns) ──────────────────────────────────────────────

    @Query("SELECT * FROM van_loads WHERE id = :vanLoadId")
    abstract suspend fun getVanLoadById(vanLoadId: String): VanLoadEntity?

    @Query(
        "UPDATE van_loads SET status = 'RECONCILED', reconciledAt = :reconciledAt, " +
            "syncStatus = 'PENDING' WHERE id = :vanLoadId"
    )
    /**
     * Setting syncStatus back to PENDING here lets getPendingSyncVanLoads pick the sheet up again
     * after its outcome is recorded.
     */
    protected abstract suspend fun markReconciled(vanLoadId: String, reconciledAt: Long)

    /**
     * Records everything that happened on the road, atomically: each carried line gets its
     * accepted quantity (BASE units, checked against the line's deliverable quantity), each
     * delivery gets a terminal outcome, and the sheet is RECONCILED. Every written row is
     * marked PENDING for sync.
     */
    @Transaction
    open suspend fun reconcileVanLoad(
        vanLoadId: String,
        deliveredByItemId: Map<String, Int>,
        reconciledAt: Long
    ) {
        // getVanLoadById returns null for an unknown id, which requireNotNull turns into an
        // IllegalArgumentException before anything is written.
        val load = requireNotNull(getVanLoadById(vanLoadId)) { "Van load $vanLoadId not found" }
        // Only a DISPATCHED sheet passes this check. A RECONCILED or CANCELLED sheet can't be
        // reconciled a second time, so its stored quantities and outcomes are never overwritten by
        // this method.
        require(load.status == VanLoadStatus.DISPATCHED) {
            "Only a dispatched sheet can be reconciled — ${load.loadNumber} is ${load.status}."
        }

        // Links come back in no defined order. Each link is handled completely, with its lines and
        // then its status, before the next link starts.
        for (link in getInvoiceLinksForLoad(vanLoadId)) {
            val carried = getCarriedItemsForInvoiceLink(link.id)
            // Throwing part-way through the loop aborts the transaction, so the earlier links'
            // writes from this same call are rolled back as well.
            require(carried.isNotEmpty()) { "Delivery ${link.id} has no carried lines" }

            var deliveredTotal = 0
            var deliverableTotal = 0
            for (item in carried) {
                // Every carried line must have an entry in deliveredByItemId. Keys in the map that
                // match no carried line of this sheet are ignored.
                val delivered = requireNotNull(deliveredByItemId[item.id]) {
                    "No accepted quantity captured for ${item.itemName}"
                }
                // The range is inclusive at both ends, so 0 (nothing accepted) and the full
                // deliverableBase are both valid. The error message shows the rejected value in
                // the line's own units through uomQuantityLabel.
                require(delivered in 0..item.deliverableBase) {
                    "${item.itemName}: accepted quantity must be between 0 and " +
                        "${item.deliverableLabel}, was " +
                        "${uomQuantityLabel(
                            delivered, item.uomConversion, item.uom.displayName, item.baseUom.displayName,
                            item.midConversion, item.midUom?.displayName)}."
                }
                // The quantity is written immediately for each line, but it becomes permanent only
                // if every later check in this call also passes.
                setDeliveredBase(item.id, delivered)
                deliveredTotal += delivered
                deliverableTotal += item.deliverableBase
            }

            // The zero test comes first, so a link whose lines all have deliverableBase 0 ends up
            // REJECTED rather than DELIVERED. Example: two lines deliverable 24 + 12 = 36.
            // Accepting 0 gives REJECTED, accepting 36 gives DELIVERED, and accepting 24 + 6 = 30
            // gives PARTIALLY_DELIVERED.
            val outcome = when {
                deliveredTotal == 0 -> VanDeliveryStatus.REJECTED
                deliveredTotal >= deliverableTotal -> VanDeliveryStatus.DELIVERED
                else -> VanDeliveryStatus.PARTIALLY_DELIVERED
            }
            // Every link leaves this loop with one of the three outcomes, so none of the sheet's
            // links stays PENDING once the sheet is RECONCILED.
            setDeliveryStatus(link.id, outcome)
        }

        // The sheet's status changes last, after every link has passed its checks, so a sheet can
        // only become RECONCILED with all of its links resolved.
        markReconciled(vanLoadId, reconciledAt)
    }

    /**
     * Cancels a DISPATCHED sheet. Its lines return to the outstanding pool because CANCELLED
     * sheets don't count in the delivered subquery.
     */
    @Transaction
    open suspend fun cancelVanLoad(vanLoadId: String) {
        val load = requireNotNull(getVanLoadById(vanLoadId)) { "Van load $vanLoadId not found" }
        // The same guard as reconcileVanLoad: once a sheet is RECONCILED, it can no longer be
        // cancelled.
        require(load.status == VanLoadStatus.DISPATCHED) {
            "Only a dispatched sheet can be cancelled back out — ${load.loadNumber} is ${load.status}."
        }
        // Only the sheet row changes. The links keep their deliveryStatus and the lines keep their
        // deliveredBase, but DELIVERED, ATTEMPTS and ON_OPEN_VAN all skip the sheet from now on,
        // since it is no longer DISPATCHED.
        markCancelled(vanLoadId)
    }

    /**
     * A line id that doesn't exist updates no row and raises no error; reconcileVanLoad only
     * passes ids it has just read.
     */
    @Query("UPDATE van_load_invoice_items SET deliveredBase = :deliveredBase, syncStatus = 'PENDING' WHERE id = :id")
    protected abstract suspend fun setDeliveredBase(id: String, deliveredBase: Int)

    /**
     * As with the line update, changing a link's outcome also queues that link row for sync.
     */
    @Query("UPDATE van_load_invoices SET deliveryStatus = :status, syncStatus = 'PENDING' WHERE id = :id")
    protected abstract suspend fun setDeliveryStatus(id: String, status: VanDeliveryStatus)

    @Query("UPDATE van_loads SET status = 'CANCELLED', syncStatus = 'PENDING' WHERE id = :vanLoadId")
    protected abstract suspend fun markCancelled(vanLoadId: String)

    /**
     * Returns every link of the sheet, whatever its deliveryStatus. A sheet with no links makes
     * reconcileVanLoad skip straight to markReconciled.
     */
    @Query("SELECT * FROM van_load_invoices WHERE vanLoadId = :vanLoadId")
    abstract suspend fun getInvoiceLinksForLoad(vanLoadId: String): List<VanLoadInvoiceEntity>

    // ── Reads ─────────────────────────────────────────────────────────────────

    /**
     * Bills that still owe delivery, with their attempt count — the dispatch picker's source.
     * Only deliverable types that require delivery are listed, optionally narrowed to one
     * route. A bill shows if it falls within [from, to] or has been carried before, is not
     * already on an open (DISPATCHED, PENDING) sheet, and has a positive outstanding quantity.
     */
    @Query("""
        SELECT inv.id AS invoiceId, inv.invoiceNumber AS invoiceNumber, inv.partyId AS partyId,
               p.name AS partyName, r.name AS routeName, inv.grandTotal AS grandTotal,
               inv.timestamp AS timestamp,
               MAX($BILLED - $DELIVERED - $CREDITED, 0) AS outstandingBase,
               $ATTEMPTS AS attemptCount
        FROM invoices inv
        JOIN parties p ON inv.partyId = p.id
        LEFT JOIN routes r ON p.routeId = r.id
        WHERE $IS_DELIVERABLE_SALE
          AND inv.requiresDelivery = 1
          AND (:routeId IS NULL OR p.routeId = :routeId)
          AND (inv.timestamp BETWEEN :from AND :to OR $ATTEMPTS > 0)
          AND NOT $ON_OPEN_VAN
          AND MAX($BILLED - $DELIVERED - $CREDITED, 0) > 0
        ORDER BY p.name
    """)
    /**
     * BETWEEN includes both ends of the window. The ATTEMPTS > 0 branch keeps a bill visible after
     * it has been carried even if it is dated outside the window, for example a partly delivered
     * bill from before from. Passing a null routeId matches every route, and the LEFT JOIN keeps
     * parties that have no route, with a null routeName. The outstanding expression is written
     * twice, once to return it and once to filter on it.
     */
    abstract fun observeLoadableInvoices(
        routeId: String?,
        from: Long,
        to: Long
    ): Flow<List<LoadableInvoiceRow>>

    /**
     * Delivery state of every deliverable bill that has been carried on at least one
     * non-cancelled sheet: billed, delivered, credited and outstanding base quantities, the
     * attempt count, whether it is on an open van, and whether it is a memo.
     */
    @Query("""
        SELECT inv.id AS invoiceId, inv.invoiceNumber AS invoiceNumber, p.name AS partyName,
               inv.grandTotal AS grandTotal,
               $BILLED AS billedBase,
               $DELIVERED AS deliveredBase,
               $CREDITED AS creditedBase,
               MAX($BILLED - $DELIVERED - $CREDITED, 0) AS outstandingBase,
               $ATTEMPTS AS attemptCount,
               $ON_OPEN_VAN AS isOnOpenVan,
               inv.type = 'SALES_MEMO' AS isMemo
        FROM invoices inv
        JOIN parties p ON inv.partyId = p.id
        WHERE $IS_DELIVERABLE_SALE AND $ATTEMPTS > 0
    """)
    /**
     * Unlike the picker, this query doesn't test requiresDelivery and has no date window.
     * creditedBase is returned as is, while outstandingBase is clamped: with billed 120, delivered
     * 100 and credited 30, the difference is −10 and the row reports 0. isOnOpenVan and isMemo
     * come back as SQLite 0/1 integers.
     */
    abstract fun observeDeliveryStates(): Flow<List<InvoiceDeliveryState>>

    /**
     * Out of [invoiceIds], the ones with a PENDING delivery on an open (DISPATCHED) sheet —
     * the same condition as [ON_OPEN_VAN].
     */
    @Query(
        """
        SELECT vi.invoiceId FROM van_load_invoices vi
        JOIN van_loads v ON vi.vanLoadId = v.id
        WHERE vi.invoiceId IN (:invoiceIds)
          AND vi.deliveryStatus = 'PENDING' AND v.status = 'DISPATCHED'
    """
    )
    /**
     * No DISTINCT is applied, so an invoice that is PENDING on more than one DISPATCHED sheet
     * appears once for each such link.
     */
    abstract suspend fun getInvoiceIdsOnOpenVans(invoiceIds: List<String>): List<String>

    /**
     * Per-line snapshot of one invoice: billed, delivered (non-cancelled sheets) and credited
     * quantities in base units, with the line's pricing and batch details.
     */
    @Query("""
        SELECT ii.id AS invoiceItemId, b.itemId AS itemId, i.name AS itemName,
               b.batchNumber AS batchNumber, ii.uom AS uom, ii.uomConversion AS uomConversion,
               ii.rate AS rate, ii.taxableAmount AS taxableAmount, ii.taxPercent AS taxPercent,
               ii.taxAmount AS taxAmount, ii.cessAmount AS cessAmount,
               ii.batchId AS batchId, b.expiryDate AS expiryDate,
               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion,
               ii.quantity * ii.uomConversion AS billedBase,
               COALESCE((SELECT SUM(vli.deliveredBase) FROM van_load_invoice_items vli
                           JOIN van_load_invoices dvi ON vli.vanLoadInvoiceId = dvi.id
                           JOIN van_loads dv ON dvi.vanLoadId = dv.id
                           WHERE vli.invoiceItemId = ii.id AND dv.status != 'CANCELLED'), 0) AS deliveredBase,
               COALESCE((SELECT SUM(rii.quantity * rii.uomConversion)
                           FROM invoices r JOIN invoice_items rii ON rii.invoiceId = r.id
                           WHERE r.originalInvoiceId = ii.invoiceId AND r.type = 'SALES_RETURN'
                             AND rii.batchId = ii.batchId), 0)
               + COALESCE((SELECT -SUM(mii.quantity * mii.uomConversion)
                           FROM invoices m JOIN invoice_items mii ON mii.invoiceId = m.id
                           WHERE m.sourceMemoId = ii.invoiceId AND m.type = 'SALES_MEMO'
                             AND mii.batchId = ii.batchId), 0) AS creditedBase
        FROM invoice_items ii
        JOIN batches b ON ii.batchId = b.id
        JOIN items i ON b.itemId = i.id
        WHERE ii.invoiceId = :invoiceId
        ORDER BY i.name
    """)
    /**
     * Delivered quantity is matched line by line through invoiceItemId. Credits are matched by
     * batchId within the invoice, so every line of a batch gets that batch's whole credited
     * amount. Outstanding is not computed here; each row carries billed, delivered and credited
     * separately.
     */
    abstract suspend fun getOutstandingLinesForInvoice(invoiceId: String): List<OutstandingInvoiceLine>

    // ── Van History ───────────────────────────────────────────────────────────

    @Query("""
        SELECT v.id AS id, v.loadNumber AS loadNumber, r.name AS routeName,
               v.vehicleLabel AS vehicleLabel, e.name AS employeeName, v.status AS status,
               v.loadedAt AS loadedAt, v.reconciledAt AS reconciledAt, v.notes AS notes,
               (SELECT COUNT(*) FROM van_load_invoices vi WHERE vi.vanLoadId = v.id) AS deliveryCount
        FROM van_loads v
        JOIN employees e ON v.employeeId = e.id
        LEFT JOIN routes r ON v.routeId = r.id
        WHERE v.status = 'DISPATCHED'
        ORDER BY v.loadedAt DESC
    """)
    /**
     * deliveryCount counts all links of a sheet, whatever their status. The inner join on
     * employees leaves out any sheet whose employeeId matches no employee row, while the LEFT JOIN
     * keeps sheets that have no route.
     */
    abstract fun observeOpenVanLoads(): Flow<List<VanLoadWithDetails>>

    @Query("""
        SELECT vi.id AS id, vi.vanLoadId AS vanLoadId, vi.invoiceId AS invoiceId,
               inv.invoiceNumber AS invoiceNumber, p.name AS partyName,
               inv.grandTotal AS grandTotal, vi.deliveryStatus AS deliveryStatus,
               inv.timestamp AS timestamp
        FROM van_load_invoices vi
        JOIN invoices inv ON vi.invoiceId = inv.id
        JOIN parties p ON inv.partyId = p.id
        WHERE vi.vanLoadId = :vanLoadId
        ORDER BY p.name
    """)
    /**
     * Lists the links of one sheet in any status, ordered by party name, each with its own
     * deliveryStatus.
     */
    abstract fun observeInvoicesForLoad(vanLoadId: String): Flow<List<VanLoadInvoiceWithDetails>>

    @Query("""
        SELECT vli.id AS id, vli.vanLoadInvoiceId AS vanLoadInvoiceId,
               vli.invoiceItemId AS invoiceItemId, b.itemId AS itemId, i.name AS itemName,
               b.batchNumber AS batchNumber, ii.uom AS uom, ii.uomConversion AS uomConversion,
               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion,
               vli.carriedBase AS carriedBase, vli.deliveredBase AS deliveredBase,
               COALESCE((SELECT SUM(rii.quantity * rii.uomConversion)
                           FROM invoices r JOIN invoice_items rii ON rii.invoiceId = r.id
                           WHERE r.originalInvoiceId = ii.invoiceId AND r.type = 'SALES_RETURN'
                             AND rii.batchId = ii.batchId), 0)
               + COALESCE((SELECT -SUM(mii.quantity * mii.uomConversion)
                           FROM invoices m JOIN invoice_items mii ON mii.invoiceId = m.id
                           WHERE m.sourceMemoId = ii.invoiceId AND m.type = 'SALES_MEMO'
                             AND mii.batchId = ii.batchId), 0) AS creditedBase
        FROM van_load_invoice_items vli
        JOIN invoice_items ii ON vli.invoiceItemId = ii.id
        JOIN batches b ON ii.batchId = b.id
        JOIN items i ON b.itemId = i.id
        WHERE vli.vanLoadInvoiceId = :vanLoadInvoiceId
        ORDER BY i.name
    """)
    /**
     * reconcileVanLoad uses this query to read the lines it checks and writes. Credits are per
     * batch, the same as in getOutstandingLinesForInvoice, and a link with no carried lines
     * returns an empty list.
     */
    abstract suspend fun getCarriedItemsForInvoiceLink(
        vanLoadInvoiceId: String
    ): List<VanLoadInvoiceItemWithDetails>

    @Query("""
        SELECT vli.id AS id, vli.vanLoadInvoiceId AS vanLoadInvoiceId,
               vli.invoiceItemId AS invoiceItemId, b.itemId AS itemId, i.name AS itemName,
               b.batchNumber AS batchNumber, ii.uom AS uom, ii.uomConversion AS uomConversion,
               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion,
               vli.carriedBase AS carriedBase, vli.deliveredBase AS deliveredBase,
               COALESCE((SELECT SUM(rii.quantity * rii.uomConversion)
                           FROM invoices r JOIN invoice_items rii ON rii.invoiceId = r.id
                           WHERE r.originalInvoiceId = ii.invoiceId AND r.type = 'SALES_RETURN'
                             AND rii.batchId = ii.batchId), 0)
               + COALESCE((SELECT -SUM(mii.quantity * mii.uomConversion)
                           FROM invoices m JOIN invoice_items mii ON mii.invoiceId = m.id
                           WHERE m.sourceMemoId = ii.invoiceId AND m.type = 'SALES_MEMO'
                             AND mii.batchId = ii.batchId), 0) AS creditedBase
        FROM van_load_invoice_items vli
        JOIN van_load_invoices vi ON vli.vanLoadInvoiceId = vi.id
        JOIN invoice_items ii ON vli.invoiceItemId = ii.id
        JOIN batches b ON ii.batchId = b.id
        JOIN items i ON b.itemId = i.id
        WHERE vi.vanLoadId = :vanLoadId
        ORDER BY i.name
    """)
    /**
     * Returns the same columns as getCarriedItemsForInvoiceLink, but across every link of a sheet
     * through the join on van_load_invoices. The Flow emits again whenever the tables it reads
     * change.
     */
    abstract fun observeCarriedItemsForLoad(vanLoadId: String): Flow<List<VanLoadInvoiceItemWithDetails>>

    // ── Reports ───────────────────────────────────────────────────────────────

    /**
     * Carried-vs-delivered per line across sheets loaded in [[from]:[to]]. CANCELLED
     * sheets are excluded.
     */
    @Query("""
        SELECT v.id AS vanLoadId, v.loadNumber AS loadNumber, v.vehicleLabel AS vehicleLabel,
               r.name AS routeName, e.name AS driverName, v.loadedAt AS loadedAt,
               v.reconciledAt AS reconciledAt, inv.id AS invoiceId,
               inv.invoiceNumber AS invoiceNumber, p.name AS partyName, i.name AS itemName,
               b.batchNumber AS batchNumber, ii.uom AS uomName, ii.uomConversion AS uomConversion,
               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion,
               vli.carriedBase AS carriedBase, vli.deliveredBase AS deliveredBase
        FROM van_load_invoice_items vli
        JOIN van_load_invoices vi ON vli.vanLoadInvoiceId = vi.id
        JOIN van_loads v ON vi.vanLoadId = v.id
        JOIN invoices inv ON vi.invoiceId = inv.id
        JOIN parties p ON inv.partyId = p.id
        JOIN invoice_items ii ON vli.invoiceItemId = ii.id
        JOIN batches b ON ii.batchId = b.id
        JOIN items i ON b.itemId = i.id
        LEFT JOIN routes r ON v.routeId = r.id
        JOIN employees e ON v.employeeId = e.id
        WHERE v.status != 'CANCELLED' AND v.loadedAt BETWEEN :from AND :to
        ORDER BY v.loadedAt DESC, p.name, i.name
    """)
    /**
     * Both bounds on loadedAt are inclusive. Rows are sorted newest sheet first, then by party and
     * item. Because the employees join is an inner join, a sheet with no matching employee row is
     * left out of the report.
     */
    abstract fun observeVanLoadLines(from: Long, to: Long): Flow<List<VanLoadInvoiceLine>>

    // ── Printing ──────────────────────────────────────────────────────────────

    @Query("""
        SELECT v.loadNumber AS loadNumber, v.vehicleLabel AS vehicleLabel, r.name AS routeName,
               e.name AS driverName, v.loadedAt AS loadedAt, v.notes AS notes,
               inv.id AS invoiceId, inv.invoiceNumber AS invoiceNumber, inv.timestamp AS invoiceDate,
               inv.grandTotal AS grandTotal, p.name AS partyName, p.address AS partyAddress,
               p.phone AS partyPhone, i.name AS itemName, b.batchNumber AS batchNumber,
               ii.uom AS uom, ii.uomConversion AS uomConversion, i.baseUom AS baseUom,
               i.midUom AS midUom, i.midConversion AS midConversion,
               vli.carriedBase AS carriedBase,
               ii.quantity * ii.uomConversion AS billedBase,
               COALESCE((ii.taxableAmount + ii.taxAmount) * vli.carriedBase
                        / NULLIF(ii.quantity * ii.uomConversion, 0), 0.0) AS carriedValue,
               (SELECT COUNT(*) FROM van_load_invoices avi
                  JOIN van_loads av ON avi.vanLoadId = av.id
                  WHERE avi.invoiceId = inv.id AND av.status != 'CANCELLED'
                    AND av.loadedAt <= v.loadedAt) AS attemptNumber,
               (SELECT COUNT(*) FROM invoice_items lii WHERE lii.invoiceId = inv.id) AS invoiceLineCount
        FROM van_load_invoice_items vli
        JOIN van_load_invoices vi ON vli.vanLoadInvoiceId = vi.id
        JOIN van_loads v ON vi.vanLoadId = v.id
        JOIN invoices inv ON vi.invoiceId = inv.id
        JOIN parties p ON inv.partyId = p.id
        JOIN invoice_items ii ON vli.invoiceItemId = ii.id
        JOIN batches b ON ii.batchId = b.id
        JOIN items i ON b.itemId = i.id
        LEFT JOIN routes r ON v.routeId = r.id
        JOIN employees e ON v.employeeId = e.id
        WHERE v.id = :vanLoadId
        ORDER BY p.name, i.name
    """)
    /**
     * carriedValue takes the line's value with tax and scales it by the carried share. For
     * example, with taxable 900, tax 108, billed 12 base units and 6 carried, the value is 1008 ×
     * 6 / 12 = 504. NULLIF makes a zero billed quantity divide by NULL, which COALESCE turns into
     * 0.0. attemptNumber counts the non-cancelled sheets loaded at or before this one, so a first
     * carry is 1. invoiceLineCount counts every line of the invoice, not only the carried ones.
     */
    abstract suspend fun getPrintRowsForLoad(vanLoadId: String): List<VanPrintRow>

    // ── Vehicle label suggestions ─────────────────────────────────────────────

    @Query("SELECT DISTINCT vehicleLabel FROM van_loads ORDER BY loadedAt DESC LIMIT 50")
    abstract fun observeKnownVehicleLabels(): Flow<List<String>>

    // ── Cloud sync ────────────────────────────────────────────────────────────

    @Upsert
    abstract suspend fun insertVanLoadsFromSync(vanLoads: List<VanLoadEntity>)

    /**
     * The sync upserts replace rows exactly as received, with whatever syncStatus the entities
     * carry, and they don't go through the dispatch checks.
     */
    @Upsert
    abstract suspend fun insertVanLoadInvoicesFromSync(invoices: List<VanLoadInvoiceEntity>)

    @Upsert
    abstract suspend fun insertVanLoadInvoiceItemsFromSync(items: List<VanLoadInvoiceItemEntity>)

    /**
     * Only sheets are selected by their syncStatus. Their links and lines are then gathered by
     * sheet id through getInvoiceLinksForLoads and getCarriedItemsForLoads, whatever syncStatus
     * those rows hold.
     */
    @Query("SELECT * FROM van_loads WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncVanLoads(): List<VanLoadEntity>

    /**
     * Returns the links of all the given sheets in one query; each row's vanLoadId tells which
     * sheet it belongs to.
     */
    @Query("SELECT * FROM van_load_invoices WHERE vanLoadId IN (:vanLoadIds)")
    abstract suspend fun getInvoiceLinksForLoads(vanLoadIds: List<String>): List<VanLoadInvoiceEntity>

    @Query(
        "SELECT vli.* FROM van_load_invoice_items vli JOIN van_load_invoices vi " +
            "ON vli.vanLoadInvoiceId = vi.id WHERE vi.vanLoadId IN (:vanLoadIds)"
    )
    /**
     * Joins through the links so that lines are selected by sheet id, because a line row stores
     * only its vanLoadInvoiceId.
     */
    abstract suspend fun getCarriedItemsForLoads(vanLoadIds: List<String>): List<VanLoadInvoiceItemEntity>

    /**
     * Only van_loads rows change. The links and lines keep the syncStatus that setDeliveryStatus
     * and setDeliveredBase gave them.
     */
    @Query("UPDATE van_loads SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markVanLoadSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Turns any sheet left IN_PROGRESS back into PENDING, so that getPendingSyncVanLoads returns
     * it on the next pass.
     */
    @Query("UPDATE van_loads SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressVanLoads()

    /**
     * Includes FAILED as well as PENDING. The LEFT JOIN on employees keeps sheets whose employeeId
     * matches no employee row, which the other sheet reads drop.
     */
    @Query("""
        SELECT vl.id AS id, vl.loadNumber AS loadNumber, vl.vehicleLabel AS vehicleLabel,
               COALESCE(e.name, '') AS driverName, vl.status AS status, vl.loadedAt AS loadedAt
        FROM van_loads vl
        LEFT JOIN employees e ON e.id = vl.employeeId
        WHERE vl.syncStatus IN ('PENDING', 'FAILED')
        ORDER BY vl.loadedAt DESC
    """)
    abstract fun observePendingSyncVanLoadsList(): Flow<List<PendingVanLoadSummary>>

    // ── Delivery per invoice line ─────────────────────────────────────────────

    @Query("""
        SELECT ii.id AS invoiceItemId,
               (ii.quantity * ii.uomConversion) AS billedBase,
               CASE WHEN inv.requiresDelivery = 0
                    THEN ii.quantity * ii.uomConversion
                    ELSE (SELECT COALESCE(SUM(vli.deliveredBase), 0)
                            FROM van_load_invoice_items vli
                            JOIN van_load_invoices vi ON vli.vanLoadInvoiceId = vi.id
                            JOIN van_loads vl ON vi.vanLoadId = vl.id
                           WHERE vli.invoiceItemId = ii.id AND vl.status != 'CANCELLED')
               END AS deliveredBase,
               CASE WHEN inv.requiresDelivery = 0 THEN 1
                    WHEN EXISTS (SELECT 1 FROM van_load_invoices dvi
                                   JOIN van_loads dvl ON dvi.vanLoadId = dvl.id
                                  WHERE dvi.invoiceId = ii.invoiceId AND dvl.status != 'CANCELLED') THEN 1
                    ELSE 0 END AS hasDeliveryRecord,
               CASE WHEN EXISTS (SELECT 1 FROM van_load_invoices ovi
                                   JOIN van_loads ovl ON ovi.vanLoadId = ovl.id
                                  WHERE ovi.invoiceId = ii.invoiceId
                                    AND ovi.deliveryStatus = 'PENDING' AND ovl.status = 'DISPATCHED') THEN 1
                    ELSE 0 END AS hasOpenAttempt,
               ii.uom AS uom, ii.uomConversion AS uomConversion,
               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion
        FROM invoice_items ii
        JOIN invoices inv ON inv.id = ii.invoiceId
        JOIN batches b ON b.id = ii.batchId
        JOIN items i ON i.id = b.itemId
        WHERE ii.invoiceId = :invoiceId
    """)
    /**
     * A bill with requiresDelivery = 0 reports its whole billed quantity as delivered and has a
     * delivery record without any sheet: 2 boxes × 12 gives deliveredBase 24. Otherwise delivered
     * is summed per line over non-cancelled sheets, and credits are not subtracted.
     * hasDeliveryRecord and hasOpenAttempt are judged for the whole invoice, so every line of that
     * invoice gets the same values.
     */
    abstract suspend fun getDeliveryByInvoiceItem(invoiceId: String): List<InvoiceItemDeliveryRow>
}
