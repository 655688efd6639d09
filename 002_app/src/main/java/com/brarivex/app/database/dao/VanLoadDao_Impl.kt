/*
 * Keeps van loads in a RoomDatabase: a load row, the invoices it carries, and each carried invoice
 * line with its carried and delivered quantities in base units. Writes use one of three upsert
 * adapters or a single UPDATE that also sets the touched row's syncStatus to PENDING.
 * dispatchVanLoad, reconcileVanLoad and cancelVanLoad run their base-class versions inside one
 * transaction. Reads either run once on a read-only connection or return Flows that re-run when a
 * listed table changes. Several queries compute billed, delivered, credited and outstanding base
 * quantities with the same correlated subqueries, and they ignore loads whose status is CANCELLED.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.enums.VanDeliveryStatus
import com.brarivex.app.contracts.enums.VanLoadStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.VanLoadEntity
import com.brarivex.app.database.entity.VanLoadInvoiceEntity
import com.brarivex.app.database.entity.VanLoadInvoiceItemEntity
import com.brarivex.app.database.entity.VanLoadInvoiceItemWithDetails
import com.brarivex.app.database.entity.VanLoadInvoiceWithDetails
import com.brarivex.app.database.entity.VanLoadWithDetails

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements VanLoadDao on the given database. The three transaction overrides only open a
 * transaction and call back into the base class; every other override runs its own SQL. Each call
 * prepares a fresh statement and closes it in a finally block, so no statement is kept between
 * calls or shared across threads.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class VanLoadDao_Impl(
  __db: RoomDatabase,
) : VanLoadDao() {
  /**
   * Database passed to the constructor. Every performSuspending, performInTransactionSuspending
   * and createFlow call below uses it, so all reads, writes and change notifications here go
   * through its connections and its invalidation tracking.
   */
  private val __db: RoomDatabase

  /**
   * Writes VanLoadEntity rows as an upsert. The INSERT runs first; if it fails on a uniqueness
   * conflict, the UPDATE keyed by id runs instead. Callers can therefore pass new and already
   * stored loads through the same call.
   */
  private val __upsertAdapterOfVanLoadEntity: EntityUpsertAdapter<VanLoadEntity>

  /**
   * Converts VanLoadStatus and VanDeliveryStatus to and from the TEXT in the status and
   * deliveryStatus columns. The raw SQL below compares those columns with 'CANCELLED',
   * 'DISPATCHED', 'RECONCILED' and 'PENDING'. The text this converter writes must equal those
   * literals, or the filters stop matching.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Converts SyncStatus and Uom to and from TEXT. The sync queries and updates compare syncStatus
   * with 'PENDING', 'FAILED' and 'IN_PROGRESS', so the text written for SyncStatus must match
   * those literals exactly.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Upsert for invoice-to-load link rows. It follows the same order as the load adapter: INSERT
   * first, then UPDATE by id when the insert conflicts on a unique key.
   */
  private val __upsertAdapterOfVanLoadInvoiceEntity: EntityUpsertAdapter<VanLoadInvoiceEntity>

  /**
   * Upsert for carried invoice-line rows, keyed by id like the other two adapters. A list passed
   * to it is written row by row within the caller's single performSuspending transaction.
   */
  private val __upsertAdapterOfVanLoadInvoiceItemEntity:
      EntityUpsertAdapter<VanLoadInvoiceItemEntity>
  init {
    this.__db = __db
    // INSERT half of the load upsert. The ten placeholders are bound by position, so the bind
    // calls below must follow this exact column order.
    this.__upsertAdapterOfVanLoadEntity = EntityUpsertAdapter<VanLoadEntity>(object : EntityInsertAdapter<VanLoadEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `van_loads` (`id`,`loadNumber`,`routeId`,`vehicleLabel`,`employeeId`,`status`,`loadedAt`,`reconciledAt`,`notes`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // bindText and bindLong take non-null values, so each nullable field (routeId, reconciledAt,
      // notes) is checked first and written with bindNull when absent.
      protected override fun bind(statement: SQLiteStatement, entity: VanLoadEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.loadNumber)
        val _tmpRouteId: String? = entity.routeId
        if (_tmpRouteId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpRouteId)
        }
        statement.bindText(4, entity.vehicleLabel)
        statement.bindText(5, entity.employeeId)
        // The status is stored as the converter's text. That stored text is what later queries
        // compare with 'CANCELLED' and 'DISPATCHED' to decide whether a load counts.
        val _tmp: String = __distroTypeConverters.fromVanLoadStatus(entity.status)
        statement.bindText(6, _tmp)
        statement.bindLong(7, entity.loadedAt)
        // reconciledAt is null for a load that was never reconciled; a null becomes SQL NULL at
        // position 8 rather than 0.
        val _tmpReconciledAt: Long? = entity.reconciledAt
        if (_tmpReconciledAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpReconciledAt)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpNotes)
        }
        // syncStatus is written exactly as the entity carries it. Unlike the UPDATE methods
        // further down, the upsert does not force it to PENDING.
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(10, _tmp_1)
      }
    }
    , object : EntityDeleteOrUpdateAdapter<VanLoadEntity>() {
      // UPDATE half of the upsert, used only when the INSERT conflicts. It rewrites all ten
      // columns, including id, and finds the row through the WHERE id bound at position 11.
      protected override fun createQuery(): String = "UPDATE `van_loads` SET `id` = ?,`loadNumber` = ?,`routeId` = ?,`vehicleLabel` = ?,`employeeId` = ?,`status` = ?,`loadedAt` = ?,`reconciledAt` = ?,`notes` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VanLoadEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.loadNumber)
        val _tmpRouteId: String? = entity.routeId
        if (_tmpRouteId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpRouteId)
        }
        statement.bindText(4, entity.vehicleLabel)
        statement.bindText(5, entity.employeeId)
        val _tmp: String = __distroTypeConverters.fromVanLoadStatus(entity.status)
        statement.bindText(6, _tmp)
        statement.bindLong(7, entity.loadedAt)
        val _tmpReconciledAt: Long? = entity.reconciledAt
        if (_tmpReconciledAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpReconciledAt)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpNotes)
        }
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(10, _tmp_1)
        // Position 11 feeds the WHERE clause. It is the same id as position 1, so this path
        // rewrites a row in place and never changes its key.
        statement.bindText(11, entity.id)
      }
    }
    )
    this.__upsertAdapterOfVanLoadInvoiceEntity =
        EntityUpsertAdapter<VanLoadInvoiceEntity>(object : EntityInsertAdapter<VanLoadInvoiceEntity>() {
      // INSERT half of the link upsert. vanLoadId ties the link to a load, and invoiceId ties it
      // to an invoice row that the queries join as inv.
      protected override fun createQuery(): String = "INSERT INTO `van_load_invoices` (`id`,`vanLoadId`,`invoiceId`,`deliveryStatus`,`syncStatus`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VanLoadInvoiceEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.vanLoadId)
        statement.bindText(3, entity.invoiceId)
        // deliveryStatus is stored as converter text. The open-van checks below compare it with
        // 'PENDING'.
        val _tmp: String = __distroTypeConverters.fromVanDeliveryStatus(entity.deliveryStatus)
        statement.bindText(4, _tmp)
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(5, _tmp_1)
      }
    }
    , object : EntityDeleteOrUpdateAdapter<VanLoadInvoiceEntity>() {
      // UPDATE half of the link upsert. Position 6 repeats the id for the WHERE clause, so all
      // columns other than the key are replaced.
      protected override fun createQuery(): String = "UPDATE `van_load_invoices` SET `id` = ?,`vanLoadId` = ?,`invoiceId` = ?,`deliveryStatus` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VanLoadInvoiceEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.vanLoadId)
        statement.bindText(3, entity.invoiceId)
        val _tmp: String = __distroTypeConverters.fromVanDeliveryStatus(entity.deliveryStatus)
        statement.bindText(4, _tmp)
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(5, _tmp_1)
        statement.bindText(6, entity.id)
      }
    }
    )
    this.__upsertAdapterOfVanLoadInvoiceItemEntity =
        EntityUpsertAdapter<VanLoadInvoiceItemEntity>(object : EntityInsertAdapter<VanLoadInvoiceItemEntity>() {
      // INSERT half of the carried-item upsert. vanLoadInvoiceId points at the link row, and
      // invoiceItemId points at the invoice line being carried.
      protected override fun createQuery(): String = "INSERT INTO `van_load_invoice_items` (`id`,`vanLoadInvoiceId`,`invoiceItemId`,`carriedBase`,`deliveredBase`,`syncStatus`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VanLoadInvoiceItemEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.vanLoadInvoiceId)
        statement.bindText(3, entity.invoiceItemId)
        // carriedBase is an Int widened to Long for bindLong. The print query later divides by the
        // billed base quantity using this value.
        statement.bindLong(4, entity.carriedBase.toLong())
        // deliveredBase may be null. It is then stored as SQL NULL, which SUM skips: a line stored
        // with 4 and another with NULL sum to 4. When every matching row is NULL, COALESCE turns
        // the total into 0.
        val _tmpDeliveredBase: Int? = entity.deliveredBase
        if (_tmpDeliveredBase == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpDeliveredBase.toLong())
        }
        val _tmp: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(6, _tmp)
      }
    }
    , object : EntityDeleteOrUpdateAdapter<VanLoadInvoiceItemEntity>() {
      // UPDATE half of the carried-item upsert. It rewrites carriedBase, deliveredBase and
      // syncStatus together, and position 7 repeats the id for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `van_load_invoice_items` SET `id` = ?,`vanLoadInvoiceId` = ?,`invoiceItemId` = ?,`carriedBase` = ?,`deliveredBase` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VanLoadInvoiceItemEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.vanLoadInvoiceId)
        statement.bindText(3, entity.invoiceItemId)
        statement.bindLong(4, entity.carriedBase.toLong())
        val _tmpDeliveredBase: Int? = entity.deliveredBase
        if (_tmpDeliveredBase == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpDeliveredBase.toLong())
        }
        val _tmp: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(6, _tmp)
        statement.bindText(7, entity.id)
      }
    }
    )
  }

  // Runs the base implementation inside a single database transaction.
  public override suspend fun dispatchVanLoad(
    vanLoad: VanLoadEntity,
    invoices: List<VanLoadInvoiceEntity>,
    items: List<VanLoadInvoiceItemEntity>,
  ): Unit = performInTransactionSuspending(__db, {
    // Calls the base-class version with the same arguments. Whatever it writes through this
    // database commits together when it returns, or rolls back together if it throws.
    super@VanLoadDao_Impl.dispatchVanLoad(vanLoad, invoices, items)
  })

  /**
   * Wraps the base reconcileVanLoad in one transaction. Every update the base makes for this load
   * either commits as a whole or, on an exception, is undone as a whole.
   */
  public override suspend fun reconcileVanLoad(
    vanLoadId: String,
    deliveredByItemId: Map<String, Int>,
    reconciledAt: Long,
  ): Unit = performInTransactionSuspending(__db, {
    // deliveredByItemId and reconciledAt are passed through unchanged. This override adds nothing
    // but the transaction boundary.
    super@VanLoadDao_Impl.reconcileVanLoad(vanLoadId, deliveredByItemId, reconciledAt)
  })

  /**
   * Wraps the base cancelVanLoad in one transaction, so its changes become visible to the Flows
   * below only once it finishes successfully.
   */
  public override suspend fun cancelVanLoad(vanLoadId: String): Unit =
      performInTransactionSuspending(__db, {
    super@VanLoadDao_Impl.cancelVanLoad(vanLoadId)
  })

  /**
   * Upserts one load. performSuspending is called with isReadOnly false and inTransaction true, so
   * the write runs in a write transaction.
   */
  protected override suspend fun insertVanLoad(vanLoad: VanLoadEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfVanLoadEntity.upsert(_connection, vanLoad)
  }

  /**
   * Upserts the whole list inside one transaction, so an exception on any element leaves none of
   * them written. An empty list writes nothing.
   */
  protected override suspend fun insertVanLoadInvoices(invoices: List<VanLoadInvoiceEntity>): Unit
      = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfVanLoadInvoiceEntity.upsert(_connection, invoices)
  }

  /**
   * List upsert for carried lines. Because it is an upsert, an element whose id already exists has
   * its quantities and syncStatus overwritten rather than duplicated.
   */
  protected override suspend fun insertVanLoadInvoiceItems(items: List<VanLoadInvoiceItemEntity>):
      Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfVanLoadInvoiceItemEntity.upsert(_connection, items)
  }

  /**
   * Public list upsert for loads. The rows keep whatever syncStatus the caller set; the marking
   * methods below instead force PENDING.
   */
  public override suspend fun insertVanLoadsFromSync(vanLoads: List<VanLoadEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfVanLoadEntity.upsert(_connection, vanLoads)
  }

  /**
   * Public list upsert for link rows. Like the load version, it does not change syncStatus.
   */
  public override suspend fun insertVanLoadInvoicesFromSync(invoices: List<VanLoadInvoiceEntity>):
      Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfVanLoadInvoiceEntity.upsert(_connection, invoices)
  }

  /**
   * Public list upsert for carried lines. It writes deliveredBase as given, including null, which
   * replaces any value already stored for that id.
   */
  public override suspend fun insertVanLoadInvoiceItemsFromSync(items:
      List<VanLoadInvoiceItemEntity>): Unit = performSuspending(__db, false, true) {
      _connection ->
    __upsertAdapterOfVanLoadInvoiceItemEntity.upsert(_connection, items)
  }

  /**
   * Reads one load by primary key on a read-only connection without a transaction. It returns null
   * when no row has that id.
   */
  public override suspend fun getVanLoadById(vanLoadId: String): VanLoadEntity? {
    val _sql: String = "SELECT * FROM van_loads WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, vanLoadId)
        // For SELECT *, each column is found by name, because its position follows the table
        // definition rather than the query. A missing column throws instead of silently reading
        // the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLoadNumber: Int = getColumnIndexOrThrow(_stmt,
            "loadNumber")
        val _columnIndexOfRouteId: Int = getColumnIndexOrThrow(_stmt, "routeId")
        val _columnIndexOfVehicleLabel: Int = getColumnIndexOrThrow(_stmt,
            "vehicleLabel")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt,
            "employeeId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfLoadedAt: Int = getColumnIndexOrThrow(_stmt, "loadedAt")
        val _columnIndexOfReconciledAt: Int = getColumnIndexOrThrow(_stmt,
            "reconciledAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt,
            "syncStatus")
        val _result: VanLoadEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLoadNumber: String
          _tmpLoadNumber = _stmt.getText(_columnIndexOfLoadNumber)
          val _tmpRouteId: String?
          if (_stmt.isNull(_columnIndexOfRouteId)) {
            _tmpRouteId = null
          } else {
            _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
          }
          val _tmpVehicleLabel: String
          _tmpVehicleLabel = _stmt.getText(_columnIndexOfVehicleLabel)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpStatus: VanLoadStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroTypeConverters.toVanLoadStatus(_tmp)
          val _tmpLoadedAt: Long
          _tmpLoadedAt = _stmt.getLong(_columnIndexOfLoadedAt)
          val _tmpReconciledAt: Long?
          if (_stmt.isNull(_columnIndexOfReconciledAt)) {
            _tmpReconciledAt = null
          } else {
            _tmpReconciledAt = _stmt.getLong(_columnIndexOfReconciledAt)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          // The entity is built from the nullable temporaries, so a NULL routeId, reconciledAt or
          // notes stays null in the result.
          _result = VanLoadEntity(
            id = _tmpId,
            loadNumber = _tmpLoadNumber,
            routeId = _tmpRouteId,
            vehicleLabel = _tmpVehicleLabel,
            employeeId = _tmpEmployeeId,
            status = _tmpStatus,
            loadedAt = _tmpLoadedAt,
            reconciledAt = _tmpReconciledAt,
            notes = _tmpNotes,
            syncStatus = _tmpSyncStatus,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when a column lookup or a
        // converter throws partway through.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every link row of one load. The query has no ORDER BY, so the order is whatever SQLite
   * yields. An unknown load id gives an empty list.
   */
  public override suspend fun getInvoiceLinksForLoad(vanLoadId: String):
      List<VanLoadInvoiceEntity> {
    val _sql: String = "SELECT * FROM van_load_invoices WHERE vanLoadId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, vanLoadId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVanLoadId: Int = getColumnIndexOrThrow(_stmt, "vanLoadId")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfDeliveryStatus: Int = getColumnIndexOrThrow(_stmt,
            "deliveryStatus")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt,
            "syncStatus")
        // Rows are collected into a list that grows one entry per step() that returns true.
        val _result: MutableList<VanLoadInvoiceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VanLoadInvoiceEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVanLoadId: String
          _tmpVanLoadId = _stmt.getText(_columnIndexOfVanLoadId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpDeliveryStatus: VanDeliveryStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDeliveryStatus)
          _tmpDeliveryStatus = __distroTypeConverters.toVanDeliveryStatus(_tmp)
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          // The constructor is called positionally, so the argument order must follow
          // VanLoadInvoiceEntity's parameter order.
          _item =
              VanLoadInvoiceEntity(_tmpId,_tmpVanLoadId,_tmpInvoiceId,_tmpDeliveryStatus,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the invoices that can still be put on a van, re-running when any listed table changes.
   * An invoice qualifies when all of these hold: it is SALES, or a SALES_MEMO with no
   * sourceMemoId; it requires delivery; it passes the route filter; it falls in the time window or
   * already has a non-cancelled attempt; it is not PENDING on a DISPATCHED load; and it still has
   * positive outstanding base quantity. Rows are sorted by party name.
   */
  public override fun observeLoadableInvoices(
    routeId: String?,
    from: Long,
    to: Long,
  ): Flow<List<LoadableInvoiceRow>> {
    // outstandingBase is MAX(billed - delivered - credited, 0), where credited is the returns
    // total plus the negated memo total. Example: 100 billed, 30 delivered, a return of 10 and
    // memo lines summing to -5 give credited 15 and outstanding 55. If more was delivered or
    // credited than billed, the value floors at 0. The same expression, and the attemptCount
    // subquery, are repeated in the WHERE clause, so a change must be made in both places.
    val _sql: String =
        "\n        SELECT inv.id AS invoiceId, inv.invoiceNumber AS invoiceNumber, inv.partyId AS partyId,\n               p.name AS partyName, r.name AS routeName, inv.grandTotal AS grandTotal,\n               inv.timestamp AS timestamp,\n               MAX(\n            (SELECT COALESCE(SUM(ii.quantity * ii.uomConversion), 0)\n               FROM invoice_items ii WHERE ii.invoiceId = inv.id)\n         - \n            (SELECT COALESCE(SUM(vli.deliveredBase), 0)\n               FROM van_load_invoice_items vli\n               JOIN van_load_invoices dvi ON vli.vanLoadInvoiceId = dvi.id\n               JOIN van_loads dv ON dvi.vanLoadId = dv.id\n               WHERE dvi.invoiceId = inv.id AND dv.status != 'CANCELLED')\n         - \n            ((SELECT COALESCE(SUM(rii.quantity * rii.uomConversion), 0)\n               FROM invoices r JOIN invoice_items rii ON rii.invoiceId = r.id\n               WHERE r.originalInvoiceId = inv.id AND r.type = 'SALES_RETURN')\n            + (SELECT COALESCE(-SUM(mii.quantity * mii.uomConversion), 0)\n                 FROM invoices m JOIN invoice_items mii ON mii.invoiceId = m.id\n                 WHERE m.sourceMemoId = inv.id AND m.type = 'SALES_MEMO'))\n        , 0) AS outstandingBase,\n               \n            (SELECT COUNT(*) FROM van_load_invoices avi\n               JOIN van_loads av ON avi.vanLoadId = av.id\n               WHERE avi.invoiceId = inv.id AND av.status != 'CANCELLED')\n         AS attemptCount\n        FROM invoices inv\n        JOIN parties p ON inv.partyId = p.id\n        LEFT JOIN routes r ON p.routeId = r.id\n        WHERE \n            (inv.type = 'SALES'\n             OR (inv.type = 'SALES_MEMO' AND inv.sourceMemoId IS NULL))\n        \n          AND inv.requiresDelivery = 1\n          AND (? IS NULL OR p.routeId = ?)\n          AND (inv.timestamp BETWEEN ? AND ? OR \n            (SELECT COUNT(*) FROM van_load_invoices avi\n               JOIN van_loads av ON avi.vanLoadId = av.id\n               WHERE avi.invoiceId = inv.id AND av.status != 'CANCELLED')\n         > 0)\n          AND NOT \n            EXISTS (SELECT 1 FROM van_load_invoices ovi\n                      JOIN van_loads ov ON ovi.vanLoadId = ov.id\n                      WHERE ovi.invoiceId = inv.id\n                        AND ovi.deliveryStatus = 'PENDING' AND ov.status = 'DISPATCHED')\n        \n          AND MAX(\n            (SELECT COALESCE(SUM(ii.quantity * ii.uomConversion), 0)\n               FROM invoice_items ii WHERE ii.invoiceId = inv.id)\n         - \n            (SELECT COALESCE(SUM(vli.deliveredBase), 0)\n               FROM van_load_invoice_items vli\n               JOIN van_load_invoices dvi ON vli.vanLoadInvoiceId = dvi.id\n               JOIN van_loads dv ON dvi.vanLoadId = dv.id\n               WHERE dvi.invoiceId = inv.id AND dv.status != 'CANCELLED')\n         - \n            ((SELECT COALESCE(SUM(rii.quantity * rii.uomConversion), 0)\n               FROM invoices r JOIN invoice_items rii ON rii.invoiceId = r.id\n               WHERE r.originalInvoiceId = inv.id AND r.type = 'SALES_RETURN')\n            + (SELECT COALESCE(-SUM(mii.quantity * mii.uomConversion), 0)\n                 FROM invoices m JOIN invoice_items mii ON mii.invoiceId = m.id\n                 WHERE m.sourceMemoId = inv.id AND m.type = 'SALES_MEMO'))\n        , 0) > 0\n        ORDER BY p.name\n    "
    // The Flow re-queries when any of these tables is invalidated. A table added to the SQL must
    // also be added here, or changes to it will not produce a new list.
    return createFlow(__db, false, arrayOf("invoice_items", "van_load_invoice_items",
        "van_load_invoices", "van_loads", "invoices", "parties", "routes"),
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The route filter reads (? IS NULL OR p.routeId = ?), so routeId fills both positions 1
        // and 2. A null routeId makes the first test true and lists every route, including parties
        // without one. A non-null routeId drops parties whose routeId is NULL.
        if (routeId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, routeId)
        }
        _argIndex = 2
        if (routeId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, routeId)
        }
        // from and to are inclusive bounds on inv.timestamp through BETWEEN. If from is greater
        // than to, no timestamp matches, and only invoices that already have a non-cancelled
        // attempt remain.
        _argIndex = 3
        _stmt.bindLong(_argIndex, from)
        _argIndex = 4
        _stmt.bindLong(_argIndex, to)
        // Fixed indices are used because each follows its column's position in the SELECT list.
        // Adding or moving a selected column means renumbering these and the constructor arguments
        // below.
        val _columnIndexOfInvoiceId: Int = 0
        val _columnIndexOfInvoiceNumber: Int = 1
        val _columnIndexOfPartyId: Int = 2
        val _columnIndexOfPartyName: Int = 3
        val _columnIndexOfRouteName: Int = 4
        val _columnIndexOfGrandTotal: Int = 5
        val _columnIndexOfTimestamp: Int = 6
        val _columnIndexOfOutstandingBase: Int = 7
        val _columnIndexOfAttemptCount: Int = 8
        val _result: MutableList<LoadableInvoiceRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: LoadableInvoiceRow
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          // routeName comes from a LEFT JOIN on routes, so it is null for a party whose route has
          // no matching row.
          val _tmpRouteName: String?
          if (_stmt.isNull(_columnIndexOfRouteName)) {
            _tmpRouteName = null
          } else {
            _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
          }
          val _tmpGrandTotal: Double
          // grandTotal is read as a Double. The quantity columns are read as integers, because
          // they are sums of quantity times uomConversion.
          _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpOutstandingBase: Int
          // outstandingBase and attemptCount arrive as SQLite integers and are narrowed to Int
          // with toInt.
          _tmpOutstandingBase = _stmt.getLong(_columnIndexOfOutstandingBase).toInt()
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          _item =
              LoadableInvoiceRow(_tmpInvoiceId,_tmpInvoiceNumber,_tmpPartyId,_tmpPartyName,_tmpRouteName,_tmpGrandTotal,_tmpTimestamp,_tmpOutstandingBase,_tmpAttemptCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Emits delivery figures for every SALES invoice or root SALES_MEMO that has at least one
   * attempt on a load that is not CANCELLED. It applies none of the requiresDelivery, route or
   * time filters used for loadable invoices. There is no ORDER BY, so row order is not fixed.
   */
  public override fun observeDeliveryStates(): Flow<List<InvoiceDeliveryState>> {
    // billedBase, deliveredBase and creditedBase are returned separately, and outstandingBase
    // recomputes MAX(billed - delivered - credited, 0) from the same subqueries. Example: billed
    // 12, delivered 12 and credited 2 give MAX(-2, 0) = 0. isOnOpenVan is an EXISTS over PENDING
    // links on DISPATCHED loads, and isMemo compares the type with 'SALES_MEMO'.
    val _sql: String =
        "\n        SELECT inv.id AS invoiceId, inv.invoiceNumber AS invoiceNumber, p.name AS partyName,\n               inv.grandTotal AS grandTotal,\n               \n            (SELECT COALESCE(SUM(ii.quantity * ii.uomConversion), 0)\n               FROM invoice_items ii WHERE ii.invoiceId = inv.id)\n         AS billedBase,\n               \n            (SELECT COALESCE(SUM(vli.deliveredBase), 0)\n               FROM van_load_invoice_items vli\n               JOIN van_load_invoices dvi ON vli.vanLoadInvoiceId = dvi.id\n               JOIN van_loads dv ON dvi.vanLoadId = dv.id\n               WHERE dvi.invoiceId = inv.id AND dv.status != 'CANCELLED')\n         AS deliveredBase,\n               \n            ((SELECT COALESCE(SUM(rii.quantity * rii.uomConversion), 0)\n               FROM invoices r JOIN invoice_items rii ON rii.invoiceId = r.id\n               WHERE r.originalInvoiceId = inv.id AND r.type = 'SALES_RETURN')\n            + (SELECT COALESCE(-SUM(mii.quantity * mii.uomConversion), 0)\n                 FROM invoices m JOIN invoice_items mii ON mii.invoiceId = m.id\n                 WHERE m.sourceMemoId = inv.id AND m.type = 'SALES_MEMO'))\n         AS creditedBase,\n               MAX(\n            (SELECT COALESCE(SUM(ii.quantity * ii.uomConversion), 0)\n               FROM invoice_items ii WHERE ii.invoiceId = inv.id)\n         - \n            (SELECT COALESCE(SUM(vli.deliveredBase), 0)\n               FROM van_load_invoice_items vli\n               JOIN van_load_invoices dvi ON vli.vanLoadInvoiceId = dvi.id\n               JOIN van_loads dv ON dvi.vanLoadId = dv.id\n               WHERE dvi.invoiceId = inv.id AND dv.status != 'CANCELLED')\n         - \n            ((SELECT COALESCE(SUM(rii.quantity * rii.uomConversion), 0)\n               FROM invoices r JOIN invoice_items rii ON rii.invoiceId = r.id\n               WHERE r.originalInvoiceId = inv.id AND r.type = 'SALES_RETURN')\n            + (SELECT COALESCE(-SUM(mii.quantity * mii.uomConversion), 0)\n                 FROM invoices m JOIN invoice_items mii ON mii.invoiceId = m.id\n                 WHERE m.sourceMemoId = inv.id AND m.type = 'SALES_MEMO'))\n        , 0) AS outstandingBase,\n               \n            (SELECT COUNT(*) FROM van_load_invoices avi\n               JOIN van_loads av ON avi.vanLoadId = av.id\n               WHERE avi.invoiceId = inv.id AND av.status != 'CANCELLED')\n         AS attemptCount,\n               \n            EXISTS (SELECT 1 FROM van_load_invoices ovi\n                      JOIN van_loads ov ON ovi.vanLoadId = ov.id\n                      WHERE ovi.invoiceId = inv.id\n                        AND ovi.deliveryStatus = 'PENDING' AND ov.status = 'DISPATCHED')\n         AS isOnOpenVan,\n               inv.type = 'SALES_MEMO' AS isMemo\n        FROM invoices inv\n        JOIN parties p ON inv.partyId = p.id\n        WHERE \n            (inv.type = 'SALES'\n             OR (inv.type = 'SALES_MEMO' AND inv.sourceMemoId IS NULL))\n         AND \n            (SELECT COUNT(*) FROM van_load_invoices avi\n               JOIN van_loads av ON avi.vanLoadId = av.id\n               WHERE avi.invoiceId = inv.id AND av.status != 'CANCELLED')\n         > 0\n    "
    // routes is absent from this list because this query does not join it. The seven-table list of
    // the loadable query is not needed here.
    return createFlow(__db, false, arrayOf("invoice_items", "van_load_invoice_items",
        "van_load_invoices", "van_loads", "invoices", "parties"),
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // None of this query's parameters need binding, so the statement goes straight to reading
      // rows.
      try {
        val _columnIndexOfInvoiceId: Int = 0
        val _columnIndexOfInvoiceNumber: Int = 1
        val _columnIndexOfPartyName: Int = 2
        val _columnIndexOfGrandTotal: Int = 3
        val _columnIndexOfBilledBase: Int = 4
        val _columnIndexOfDeliveredBase: Int = 5
        val _columnIndexOfCreditedBase: Int = 6
        val _columnIndexOfOutstandingBase: Int = 7
        val _columnIndexOfAttemptCount: Int = 8
        val _columnIndexOfIsOnOpenVan: Int = 9
        val _columnIndexOfIsMemo: Int = 10
        val _result: MutableList<InvoiceDeliveryState> = mutableListOf()
        while (_stmt.step()) {
          val _item: InvoiceDeliveryState
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpGrandTotal: Double
          _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
          val _tmpBilledBase: Int
          // billedBase, deliveredBase, creditedBase, outstandingBase and attemptCount are each
          // narrowed from a SQLite integer to Int.
          _tmpBilledBase = _stmt.getLong(_columnIndexOfBilledBase).toInt()
          val _tmpDeliveredBase: Int
          _tmpDeliveredBase = _stmt.getLong(_columnIndexOfDeliveredBase).toInt()
          val _tmpCreditedBase: Int
          _tmpCreditedBase = _stmt.getLong(_columnIndexOfCreditedBase).toInt()
          val _tmpOutstandingBase: Int
          _tmpOutstandingBase = _stmt.getLong(_columnIndexOfOutstandingBase).toInt()
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmpIsOnOpenVan: Boolean
          val _tmp: Int
          // EXISTS and the type comparison each yield 0 or 1, which is turned into a Boolean by
          // testing for non-zero.
          _tmp = _stmt.getLong(_columnIndexOfIsOnOpenVan).toInt()
          _tmpIsOnOpenVan = _tmp != 0
          val _tmpIsMemo: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMemo).toInt()
          _tmpIsMemo = _tmp_1 != 0
          _item =
              InvoiceDeliveryState(_tmpInvoiceId,_tmpInvoiceNumber,_tmpPartyName,_tmpGrandTotal,_tmpBilledBase,_tmpDeliveredBase,_tmpCreditedBase,_tmpOutstandingBase,_tmpAttemptCount,_tmpIsOnOpenVan,_tmpIsMemo)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Filters the given ids down to those linked with deliveryStatus PENDING on a DISPATCHED load.
   * An id is returned once per matching link, so it repeats if it sits on two open loads. The
   * output order is not tied to the input order.
   */
  public override suspend fun getInvoiceIdsOnOpenVans(invoiceIds: List<String>): List<String> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        SELECT vi.invoiceId FROM van_load_invoices vi")
    _stringBuilder.append("\n")
    _stringBuilder.append("        JOIN van_loads v ON vi.vanLoadId = v.id")
    _stringBuilder.append("\n")
    _stringBuilder.append("        WHERE vi.invoiceId IN (")
    val _inputSize: Int = invoiceIds.size
    // Writes one comma-separated '?' per id: three ids give IN (?,?,?). The SQL text therefore
    // depends on the list size and is built again on each call, and very long lists meet SQLite's
    // limit on host parameters.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("          AND vi.deliveryStatus = 'PENDING' AND v.status = 'DISPATCHED'")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    // Runs on a read-only connection with no transaction, like the other one-shot reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the ids in list order from position 1, matching the placeholders that
        // appendPlaceholders wrote.
        for (_item: String in invoiceIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: String
          // The single selected column is vi.invoiceId, read at index 0.
          _item_1 = _stmt.getText(0)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists every line of one invoice, sorted by item name, with its billed, delivered and credited
   * base quantities. Rows are not filtered to positive outstanding, so fully delivered lines are
   * returned too. A line whose batch or item row is missing drops out through the inner joins.
   */
  public override suspend fun getOutstandingLinesForInvoice(invoiceId: String):
      List<OutstandingInvoiceLine> {
    // deliveredBase sums over this invoice line's carried rows on loads not CANCELLED.
    // creditedBase is matched by batch instead: return and memo lines with the same batchId as
    // this line count against it. Example: quantity 3 with uomConversion 12 gives billedBase 36;
    // with 24 delivered and a return of 6 in that batch, the row reports 36, 24 and 6.
    val _sql: String =
        "\n        SELECT ii.id AS invoiceItemId, b.itemId AS itemId, i.name AS itemName,\n               b.batchNumber AS batchNumber, ii.uom AS uom, ii.uomConversion AS uomConversion,\n               ii.rate AS rate, ii.taxableAmount AS taxableAmount, ii.taxPercent AS taxPercent,\n               ii.taxAmount AS taxAmount, ii.cessAmount AS cessAmount,\n               ii.batchId AS batchId, b.expiryDate AS expiryDate,\n               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion,\n               ii.quantity * ii.uomConversion AS billedBase,\n               COALESCE((SELECT SUM(vli.deliveredBase) FROM van_load_invoice_items vli\n                           JOIN van_load_invoices dvi ON vli.vanLoadInvoiceId = dvi.id\n                           JOIN van_loads dv ON dvi.vanLoadId = dv.id\n                           WHERE vli.invoiceItemId = ii.id AND dv.status != 'CANCELLED'), 0) AS deliveredBase,\n               COALESCE((SELECT SUM(rii.quantity * rii.uomConversion)\n                           FROM invoices r JOIN invoice_items rii ON rii.invoiceId = r.id\n                           WHERE r.originalInvoiceId = ii.invoiceId AND r.type = 'SALES_RETURN'\n                             AND rii.batchId = ii.batchId), 0)\n               + COALESCE((SELECT -SUM(mii.quantity * mii.uomConversion)\n                           FROM invoices m JOIN invoice_items mii ON mii.invoiceId = m.id\n                           WHERE m.sourceMemoId = ii.invoiceId AND m.type = 'SALES_MEMO'\n                             AND mii.batchId = ii.batchId), 0) AS creditedBase\n        FROM invoice_items ii\n        JOIN batches b ON ii.batchId = b.id\n        JOIN items i ON b.itemId = i.id\n        WHERE ii.invoiceId = ?\n        ORDER BY i.name\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
        // These indices follow the SELECT order, which is not the order of
        // OutstandingInvoiceLine's parameters.
        val _columnIndexOfInvoiceItemId: Int = 0
        val _columnIndexOfItemId: Int = 1
        val _columnIndexOfItemName: Int = 2
        val _columnIndexOfBatchNumber: Int = 3
        val _columnIndexOfUom: Int = 4
        val _columnIndexOfUomConversion: Int = 5
        val _columnIndexOfRate: Int = 6
        val _columnIndexOfTaxableAmount: Int = 7
        val _columnIndexOfTaxPercent: Int = 8
        val _columnIndexOfTaxAmount: Int = 9
        val _columnIndexOfCessAmount: Int = 10
        val _columnIndexOfBatchId: Int = 11
        val _columnIndexOfExpiryDate: Int = 12
        val _columnIndexOfBaseUom: Int = 13
        val _columnIndexOfMidUom: Int = 14
        val _columnIndexOfMidConversion: Int = 15
        val _columnIndexOfBilledBase: Int = 16
        val _columnIndexOfDeliveredBase: Int = 17
        val _columnIndexOfCreditedBase: Int = 18
        val _result: MutableList<OutstandingInvoiceLine> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutstandingInvoiceLine
          val _tmpInvoiceItemId: String
          _tmpInvoiceItemId = _stmt.getText(_columnIndexOfInvoiceItemId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpItemName: String
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpUom: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          // uom is read through toUom on the status converter, the same path used for baseUom and
          // midUom below.
          _tmpUom = __distroStatusConverters.toUom(_tmp)
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmpTaxableAmount: Double
          _tmpTaxableAmount = _stmt.getDouble(_columnIndexOfTaxableAmount)
          val _tmpTaxPercent: Double
          _tmpTaxPercent = _stmt.getDouble(_columnIndexOfTaxPercent)
          val _tmpTaxAmount: Double
          _tmpTaxAmount = _stmt.getDouble(_columnIndexOfTaxAmount)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpExpiryDate: Long
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpBaseUom: Uom
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfBaseUom)
          _tmpBaseUom = __distroStatusConverters.toUom(_tmp_1)
          val _tmpMidUom: Uom?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMidUom)
          }
          // midUom can be NULL, and the converter is called only for non-null text, so toUom never
          // receives null.
          _tmpMidUom = if (_tmp_2 == null) null else __distroStatusConverters.toUom(_tmp_2)
          val _tmpMidConversion: Int
          // midConversion is read with getLong and no null check. SQLite reads a NULL integer
          // column as 0.
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpBilledBase: Int
          // billedBase is ii.quantity * ii.uomConversion computed in SQL; for example, 4 at a
          // conversion of 6 reads as 24.
          _tmpBilledBase = _stmt.getLong(_columnIndexOfBilledBase).toInt()
          val _tmpDeliveredBase: Int
          _tmpDeliveredBase = _stmt.getLong(_columnIndexOfDeliveredBase).toInt()
          val _tmpCreditedBase: Int
          _tmpCreditedBase = _stmt.getLong(_columnIndexOfCreditedBase).toInt()
          // Arguments are passed positionally in a different order from the column indices:
          // batchId and expiryDate follow batchNumber, and uom comes after them. They must keep
          // matching OutstandingInvoiceLine's parameters, not the SELECT list.
          _item =
              OutstandingInvoiceLine(_tmpInvoiceItemId,_tmpItemId,_tmpItemName,_tmpBatchNumber,_tmpBatchId,_tmpExpiryDate,_tmpUom,_tmpUomConversion,_tmpRate,_tmpTaxableAmount,_tmpTaxPercent,_tmpTaxAmount,_tmpCessAmount,_tmpBilledBase,_tmpDeliveredBase,_tmpCreditedBase,_tmpBaseUom,_tmpMidUom,_tmpMidConversion)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits loads whose status is DISPATCHED, newest loadedAt first, with route name, employee name
   * and link count. The inner join on employees drops a load whose employee row is missing. routes
   * is a LEFT JOIN, so a load without a route shows a null routeName.
   */
  public override fun observeOpenVanLoads(): Flow<List<VanLoadWithDetails>> {
    val _sql: String =
        "\n        SELECT v.id AS id, v.loadNumber AS loadNumber, r.name AS routeName,\n               v.vehicleLabel AS vehicleLabel, e.name AS employeeName, v.status AS status,\n               v.loadedAt AS loadedAt, v.reconciledAt AS reconciledAt, v.notes AS notes,\n               (SELECT COUNT(*) FROM van_load_invoices vi WHERE vi.vanLoadId = v.id) AS deliveryCount\n        FROM van_loads v\n        JOIN employees e ON v.employeeId = e.id\n        LEFT JOIN routes r ON v.routeId = r.id\n        WHERE v.status = 'DISPATCHED'\n        ORDER BY v.loadedAt DESC\n    "
    // The list includes van_load_invoices, so adding or removing a link updates deliveryCount
    // without any change to van_loads itself.
    return createFlow(__db, false, arrayOf("van_load_invoices", "van_loads", "employees", "routes"),
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfLoadNumber: Int = 1
        val _columnIndexOfRouteName: Int = 2
        val _columnIndexOfVehicleLabel: Int = 3
        val _columnIndexOfEmployeeName: Int = 4
        val _columnIndexOfStatus: Int = 5
        val _columnIndexOfLoadedAt: Int = 6
        val _columnIndexOfReconciledAt: Int = 7
        val _columnIndexOfNotes: Int = 8
        // deliveryCount counts every link of the load, whatever its deliveryStatus.
        val _columnIndexOfDeliveryCount: Int = 9
        val _result: MutableList<VanLoadWithDetails> = mutableListOf()
        while (_stmt.step()) {
          val _item: VanLoadWithDetails
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLoadNumber: String
          _tmpLoadNumber = _stmt.getText(_columnIndexOfLoadNumber)
          val _tmpRouteName: String?
          if (_stmt.isNull(_columnIndexOfRouteName)) {
            _tmpRouteName = null
          } else {
            _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
          }
          val _tmpVehicleLabel: String
          _tmpVehicleLabel = _stmt.getText(_columnIndexOfVehicleLabel)
          val _tmpEmployeeName: String
          _tmpEmployeeName = _stmt.getText(_columnIndexOfEmployeeName)
          val _tmpStatus: VanLoadStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          // status is converted back to VanLoadStatus, although the WHERE clause already restricts
          // rows to 'DISPATCHED'.
          _tmpStatus = __distroTypeConverters.toVanLoadStatus(_tmp)
          val _tmpLoadedAt: Long
          _tmpLoadedAt = _stmt.getLong(_columnIndexOfLoadedAt)
          val _tmpReconciledAt: Long?
          if (_stmt.isNull(_columnIndexOfReconciledAt)) {
            _tmpReconciledAt = null
          } else {
            _tmpReconciledAt = _stmt.getLong(_columnIndexOfReconciledAt)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDeliveryCount: Int
          _tmpDeliveryCount = _stmt.getLong(_columnIndexOfDeliveryCount).toInt()
          _item =
              VanLoadWithDetails(_tmpId,_tmpLoadNumber,_tmpRouteName,_tmpVehicleLabel,_tmpEmployeeName,_tmpStatus,_tmpLoadedAt,_tmpReconciledAt,_tmpNotes,_tmpDeliveryCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Emits a load's invoice links with invoice number, party name, total and timestamp, sorted by
   * party name. The inner joins leave out a link whose invoice or party row is missing.
   */
  public override fun observeInvoicesForLoad(vanLoadId: String):
      Flow<List<VanLoadInvoiceWithDetails>> {
    val _sql: String =
        "\n        SELECT vi.id AS id, vi.vanLoadId AS vanLoadId, vi.invoiceId AS invoiceId,\n               inv.invoiceNumber AS invoiceNumber, p.name AS partyName,\n               inv.grandTotal AS grandTotal, vi.deliveryStatus AS deliveryStatus,\n               inv.timestamp AS timestamp\n        FROM van_load_invoices vi\n        JOIN invoices inv ON vi.invoiceId = inv.id\n        JOIN parties p ON inv.partyId = p.id\n        WHERE vi.vanLoadId = ?\n        ORDER BY p.name\n    "
    // Only the three joined tables trigger a re-run. Changes to van_loads, such as a status
    // change, do not re-emit this list.
    return createFlow(__db, false, arrayOf("van_load_invoices", "invoices", "parties"),
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, vanLoadId)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfVanLoadId: Int = 1
        val _columnIndexOfInvoiceId: Int = 2
        val _columnIndexOfInvoiceNumber: Int = 3
        val _columnIndexOfPartyName: Int = 4
        val _columnIndexOfGrandTotal: Int = 5
        val _columnIndexOfDeliveryStatus: Int = 6
        val _columnIndexOfTimestamp: Int = 7
        val _result: MutableList<VanLoadInvoiceWithDetails> = mutableListOf()
        while (_stmt.step()) {
          val _item: VanLoadInvoiceWithDetails
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVanLoadId: String
          _tmpVanLoadId = _stmt.getText(_columnIndexOfVanLoadId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpGrandTotal: Double
          _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
          val _tmpDeliveryStatus: VanDeliveryStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDeliveryStatus)
          // deliveryStatus is converted per link, so each invoice on one load can show its own
          // state.
          _tmpDeliveryStatus = __distroTypeConverters.toVanDeliveryStatus(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item =
              VanLoadInvoiceWithDetails(_tmpId,_tmpVanLoadId,_tmpInvoiceId,_tmpInvoiceNumber,_tmpPartyName,_tmpGrandTotal,_tmpDeliveryStatus,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * One-shot read of the carried lines under one invoice link, sorted by item name. carriedBase
   * and deliveredBase are the stored values. creditedBase adds returns against the same invoice
   * and batch to the negated sum of matching memo lines, each part defaulting to 0.
   */
  public override suspend fun getCarriedItemsForInvoiceLink(vanLoadInvoiceId: String):
      List<VanLoadInvoiceItemWithDetails> {
    // Example for creditedBase: a return of 5 base units in this batch plus memo lines summing to
    // -2 give 5 + 2 = 7. A batch with neither gives 0 + 0 = 0.
    val _sql: String =
        "\n        SELECT vli.id AS id, vli.vanLoadInvoiceId AS vanLoadInvoiceId,\n               vli.invoiceItemId AS invoiceItemId, b.itemId AS itemId, i.name AS itemName,\n               b.batchNumber AS batchNumber, ii.uom AS uom, ii.uomConversion AS uomConversion,\n               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion,\n               vli.carriedBase AS carriedBase, vli.deliveredBase AS deliveredBase,\n               COALESCE((SELECT SUM(rii.quantity * rii.uomConversion)\n                           FROM invoices r JOIN invoice_items rii ON rii.invoiceId = r.id\n                           WHERE r.originalInvoiceId = ii.invoiceId AND r.type = 'SALES_RETURN'\n                             AND rii.batchId = ii.batchId), 0)\n               + COALESCE((SELECT -SUM(mii.quantity * mii.uomConversion)\n                           FROM invoices m JOIN invoice_items mii ON mii.invoiceId = m.id\n                           WHERE m.sourceMemoId = ii.invoiceId AND m.type = 'SALES_MEMO'\n                             AND mii.batchId = ii.batchId), 0) AS creditedBase\n        FROM van_load_invoice_items vli\n        JOIN invoice_items ii ON vli.invoiceItemId = ii.id\n        JOIN batches b ON ii.batchId = b.id\n        JOIN items i ON b.itemId = i.id\n        WHERE vli.vanLoadInvoiceId = ?\n        ORDER BY i.name\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, vanLoadInvoiceId)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfVanLoadInvoiceId: Int = 1
        val _columnIndexOfInvoiceItemId: Int = 2
        val _columnIndexOfItemId: Int = 3
        val _columnIndexOfItemName: Int = 4
        val _columnIndexOfBatchNumber: Int = 5
        val _columnIndexOfUom: Int = 6
        val _columnIndexOfUomConversion: Int = 7
        val _columnIndexOfBaseUom: Int = 8
        val _columnIndexOfMidUom: Int = 9
        val _columnIndexOfMidConversion: Int = 10
        val _columnIndexOfCarriedBase: Int = 11
        val _columnIndexOfDeliveredBase: Int = 12
        val _columnIndexOfCreditedBase: Int = 13
        val _result: MutableList<VanLoadInvoiceItemWithDetails> = mutableListOf()
        while (_stmt.step()) {
          val _item: VanLoadInvoiceItemWithDetails
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVanLoadInvoiceId: String
          _tmpVanLoadInvoiceId = _stmt.getText(_columnIndexOfVanLoadInvoiceId)
          val _tmpInvoiceItemId: String
          _tmpInvoiceItemId = _stmt.getText(_columnIndexOfInvoiceItemId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpItemName: String
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpUom: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          _tmpUom = __distroStatusConverters.toUom(_tmp)
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpBaseUom: Uom
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfBaseUom)
          _tmpBaseUom = __distroStatusConverters.toUom(_tmp_1)
          val _tmpMidUom: Uom?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMidUom)
          }
          _tmpMidUom = if (_tmp_2 == null) null else __distroStatusConverters.toUom(_tmp_2)
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpCarriedBase: Int
          _tmpCarriedBase = _stmt.getLong(_columnIndexOfCarriedBase).toInt()
          // A NULL deliveredBase stays null rather than becoming 0, unlike the summed
          // deliveredBase in the outstanding queries.
          val _tmpDeliveredBase: Int?
          if (_stmt.isNull(_columnIndexOfDeliveredBase)) {
            _tmpDeliveredBase = null
          } else {
            _tmpDeliveredBase = _stmt.getLong(_columnIndexOfDeliveredBase).toInt()
          }
          val _tmpCreditedBase: Int
          // creditedBase always has a value, because both parts of the sum are wrapped in
          // COALESCE.
          _tmpCreditedBase = _stmt.getLong(_columnIndexOfCreditedBase).toInt()
          _item =
              VanLoadInvoiceItemWithDetails(_tmpId,_tmpVanLoadInvoiceId,_tmpInvoiceItemId,_tmpItemId,_tmpItemName,_tmpBatchNumber,_tmpUom,_tmpUomConversion,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpCarriedBase,_tmpDeliveredBase,_tmpCreditedBase)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same columns and mapping as getCarriedItemsForInvoiceLink, but across every link of one load
   * (joined through van_load_invoices) and returned as a Flow.
   */
  public override fun observeCarriedItemsForLoad(vanLoadId: String):
      Flow<List<VanLoadInvoiceItemWithDetails>> {
    val _sql: String =
        "\n        SELECT vli.id AS id, vli.vanLoadInvoiceId AS vanLoadInvoiceId,\n               vli.invoiceItemId AS invoiceItemId, b.itemId AS itemId, i.name AS itemName,\n               b.batchNumber AS batchNumber, ii.uom AS uom, ii.uomConversion AS uomConversion,\n               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion,\n               vli.carriedBase AS carriedBase, vli.deliveredBase AS deliveredBase,\n               COALESCE((SELECT SUM(rii.quantity * rii.uomConversion)\n                           FROM invoices r JOIN invoice_items rii ON rii.invoiceId = r.id\n                           WHERE r.originalInvoiceId = ii.invoiceId AND r.type = 'SALES_RETURN'\n                             AND rii.batchId = ii.batchId), 0)\n               + COALESCE((SELECT -SUM(mii.quantity * mii.uomConversion)\n                           FROM invoices m JOIN invoice_items mii ON mii.invoiceId = m.id\n                           WHERE m.sourceMemoId = ii.invoiceId AND m.type = 'SALES_MEMO'\n                             AND mii.batchId = ii.batchId), 0) AS creditedBase\n        FROM van_load_invoice_items vli\n        JOIN van_load_invoices vi ON vli.vanLoadInvoiceId = vi.id\n        JOIN invoice_items ii ON vli.invoiceItemId = ii.id\n        JOIN batches b ON ii.batchId = b.id\n        JOIN items i ON b.itemId = i.id\n        WHERE vi.vanLoadId = ?\n        ORDER BY i.name\n    "
    // invoices is listed because the credit subqueries read it. van_loads is not listed because
    // this query does not touch it, so a load status change alone does not re-emit.
    return createFlow(__db, false, arrayOf("invoices", "invoice_items", "van_load_invoice_items",
        "van_load_invoices", "batches", "items"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // vanLoadId is compared with vi.vanLoadId, so the rows cover all links of that load,
        // sorted by item name across invoices.
        _stmt.bindText(_argIndex, vanLoadId)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfVanLoadInvoiceId: Int = 1
        val _columnIndexOfInvoiceItemId: Int = 2
        val _columnIndexOfItemId: Int = 3
        val _columnIndexOfItemName: Int = 4
        val _columnIndexOfBatchNumber: Int = 5
        val _columnIndexOfUom: Int = 6
        val _columnIndexOfUomConversion: Int = 7
        val _columnIndexOfBaseUom: Int = 8
        val _columnIndexOfMidUom: Int = 9
        val _columnIndexOfMidConversion: Int = 10
        val _columnIndexOfCarriedBase: Int = 11
        val _columnIndexOfDeliveredBase: Int = 12
        val _columnIndexOfCreditedBase: Int = 13
        val _result: MutableList<VanLoadInvoiceItemWithDetails> = mutableListOf()
        while (_stmt.step()) {
          val _item: VanLoadInvoiceItemWithDetails
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVanLoadInvoiceId: String
          _tmpVanLoadInvoiceId = _stmt.getText(_columnIndexOfVanLoadInvoiceId)
          val _tmpInvoiceItemId: String
          _tmpInvoiceItemId = _stmt.getText(_columnIndexOfInvoiceItemId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpItemName: String
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpUom: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          _tmpUom = __distroStatusConverters.toUom(_tmp)
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpBaseUom: Uom
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfBaseUom)
          _tmpBaseUom = __distroStatusConverters.toUom(_tmp_1)
          val _tmpMidUom: Uom?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMidUom)
          }
          _tmpMidUom = if (_tmp_2 == null) null else __distroStatusConverters.toUom(_tmp_2)
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpCarriedBase: Int
          _tmpCarriedBase = _stmt.getLong(_columnIndexOfCarriedBase).toInt()
          val _tmpDeliveredBase: Int?
          if (_stmt.isNull(_columnIndexOfDeliveredBase)) {
            _tmpDeliveredBase = null
          } else {
            _tmpDeliveredBase = _stmt.getLong(_columnIndexOfDeliveredBase).toInt()
          }
          val _tmpCreditedBase: Int
          _tmpCreditedBase = _stmt.getLong(_columnIndexOfCreditedBase).toInt()
          _item =
              VanLoadInvoiceItemWithDetails(_tmpId,_tmpVanLoadInvoiceId,_tmpInvoiceItemId,_tmpItemId,_tmpItemName,_tmpBatchNumber,_tmpUom,_tmpUomConversion,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpCarriedBase,_tmpDeliveredBase,_tmpCreditedBase)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Emits one row per carried line for loads not CANCELLED whose loadedAt lies between from and
   * to, inclusive. Rows are ordered newest load first, then by party and item name. employees is
   * an inner join and routes a LEFT join, so a load without a route still appears but one without
   * an employee row does not.
   */
  public override fun observeVanLoadLines(from: Long, to: Long): Flow<List<VanLoadInvoiceLine>> {
    val _sql: String =
        "\n        SELECT v.id AS vanLoadId, v.loadNumber AS loadNumber, v.vehicleLabel AS vehicleLabel,\n               r.name AS routeName, e.name AS driverName, v.loadedAt AS loadedAt,\n               v.reconciledAt AS reconciledAt, inv.id AS invoiceId,\n               inv.invoiceNumber AS invoiceNumber, p.name AS partyName, i.name AS itemName,\n               b.batchNumber AS batchNumber, ii.uom AS uomName, ii.uomConversion AS uomConversion,\n               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion,\n               vli.carriedBase AS carriedBase, vli.deliveredBase AS deliveredBase\n        FROM van_load_invoice_items vli\n        JOIN van_load_invoices vi ON vli.vanLoadInvoiceId = vi.id\n        JOIN van_loads v ON vi.vanLoadId = v.id\n        JOIN invoices inv ON vi.invoiceId = inv.id\n        JOIN parties p ON inv.partyId = p.id\n        JOIN invoice_items ii ON vli.invoiceItemId = ii.id\n        JOIN batches b ON ii.batchId = b.id\n        JOIN items i ON b.itemId = i.id\n        LEFT JOIN routes r ON v.routeId = r.id\n        JOIN employees e ON v.employeeId = e.id\n        WHERE v.status != 'CANCELLED' AND v.loadedAt BETWEEN ? AND ?\n        ORDER BY v.loadedAt DESC, p.name, i.name\n    "
    return createFlow(__db, false, arrayOf("van_load_invoice_items", "van_load_invoices",
        "van_loads", "invoices", "parties", "invoice_items", "batches", "items", "routes",
        "employees"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // from binds the lower and to the upper BETWEEN bound. Both are compared with v.loadedAt,
        // not with the invoice timestamp.
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        val _columnIndexOfVanLoadId: Int = 0
        val _columnIndexOfLoadNumber: Int = 1
        val _columnIndexOfVehicleLabel: Int = 2
        val _columnIndexOfRouteName: Int = 3
        val _columnIndexOfDriverName: Int = 4
        val _columnIndexOfLoadedAt: Int = 5
        val _columnIndexOfReconciledAt: Int = 6
        val _columnIndexOfInvoiceId: Int = 7
        val _columnIndexOfInvoiceNumber: Int = 8
        val _columnIndexOfPartyName: Int = 9
        val _columnIndexOfItemName: Int = 10
        val _columnIndexOfBatchNumber: Int = 11
        // The column is aliased uomName, but it holds the same ii.uom text as elsewhere and is
        // converted to Uom the same way.
        val _columnIndexOfUomName: Int = 12
        val _columnIndexOfUomConversion: Int = 13
        val _columnIndexOfBaseUom: Int = 14
        val _columnIndexOfMidUom: Int = 15
        val _columnIndexOfMidConversion: Int = 16
        val _columnIndexOfCarriedBase: Int = 17
        val _columnIndexOfDeliveredBase: Int = 18
        val _result: MutableList<VanLoadInvoiceLine> = mutableListOf()
        while (_stmt.step()) {
          val _item: VanLoadInvoiceLine
          val _tmpVanLoadId: String
          _tmpVanLoadId = _stmt.getText(_columnIndexOfVanLoadId)
          val _tmpLoadNumber: String
          _tmpLoadNumber = _stmt.getText(_columnIndexOfLoadNumber)
          val _tmpVehicleLabel: String
          _tmpVehicleLabel = _stmt.getText(_columnIndexOfVehicleLabel)
          val _tmpRouteName: String?
          if (_stmt.isNull(_columnIndexOfRouteName)) {
            _tmpRouteName = null
          } else {
            _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
          }
          val _tmpDriverName: String
          _tmpDriverName = _stmt.getText(_columnIndexOfDriverName)
          val _tmpLoadedAt: Long
          _tmpLoadedAt = _stmt.getLong(_columnIndexOfLoadedAt)
          val _tmpReconciledAt: Long?
          if (_stmt.isNull(_columnIndexOfReconciledAt)) {
            _tmpReconciledAt = null
          } else {
            _tmpReconciledAt = _stmt.getLong(_columnIndexOfReconciledAt)
          }
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpItemName: String
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpUomName: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUomName)
          _tmpUomName = __distroStatusConverters.toUom(_tmp)
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpBaseUom: Uom
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfBaseUom)
          _tmpBaseUom = __distroStatusConverters.toUom(_tmp_1)
          val _tmpMidUom: Uom?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMidUom)
          }
          _tmpMidUom = if (_tmp_2 == null) null else __distroStatusConverters.toUom(_tmp_2)
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpCarriedBase: Int
          // carriedBase is always present; deliveredBase below may still be NULL for a line that
          // has no delivery recorded.
          _tmpCarriedBase = _stmt.getLong(_columnIndexOfCarriedBase).toInt()
          val _tmpDeliveredBase: Int?
          if (_stmt.isNull(_columnIndexOfDeliveredBase)) {
            _tmpDeliveredBase = null
          } else {
            _tmpDeliveredBase = _stmt.getLong(_columnIndexOfDeliveredBase).toInt()
          }
          _item =
              VanLoadInvoiceLine(_tmpVanLoadId,_tmpLoadNumber,_tmpVehicleLabel,_tmpRouteName,_tmpDriverName,_tmpLoadedAt,_tmpReconciledAt,_tmpInvoiceId,_tmpInvoiceNumber,_tmpPartyName,_tmpItemName,_tmpBatchNumber,_tmpUomName,_tmpUomConversion,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpCarriedBase,_tmpDeliveredBase)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * One-shot read that returns one row per carried line of one load, with load header, party and
   * line details, sorted by party then item name. Every row starts from van_load_invoice_items, so
   * a load with no carried lines gives an empty list.
   */
  public override suspend fun getPrintRowsForLoad(vanLoadId: String): List<VanPrintRow> {
    // carriedValue prorates the line's taxable plus tax amount by the share carried. Example:
    // taxable 900 and tax 100 on a billedBase of 20 with 5 carried gives 1000 * 5 / 20 = 250.
    // NULLIF turns a zero billedBase into NULL, so COALESCE returns 0.0 for that line.
    // invoiceLineCount counts all lines of the invoice, not only those carried.
    val _sql: String =
        "\n        SELECT v.loadNumber AS loadNumber, v.vehicleLabel AS vehicleLabel, r.name AS routeName,\n               e.name AS driverName, v.loadedAt AS loadedAt, v.notes AS notes,\n               inv.id AS invoiceId, inv.invoiceNumber AS invoiceNumber, inv.timestamp AS invoiceDate,\n               inv.grandTotal AS grandTotal, p.name AS partyName, p.address AS partyAddress,\n               p.phone AS partyPhone, i.name AS itemName, b.batchNumber AS batchNumber,\n               ii.uom AS uom, ii.uomConversion AS uomConversion, i.baseUom AS baseUom,\n               i.midUom AS midUom, i.midConversion AS midConversion,\n               vli.carriedBase AS carriedBase,\n               ii.quantity * ii.uomConversion AS billedBase,\n               COALESCE((ii.taxableAmount + ii.taxAmount) * vli.carriedBase\n                        / NULLIF(ii.quantity * ii.uomConversion, 0), 0.0) AS carriedValue,\n               (SELECT COUNT(*) FROM van_load_invoices avi\n                  JOIN van_loads av ON avi.vanLoadId = av.id\n                  WHERE avi.invoiceId = inv.id AND av.status != 'CANCELLED'\n                    AND av.loadedAt <= v.loadedAt) AS attemptNumber,\n               (SELECT COUNT(*) FROM invoice_items lii WHERE lii.invoiceId = inv.id) AS invoiceLineCount\n        FROM van_load_invoice_items vli\n        JOIN van_load_invoices vi ON vli.vanLoadInvoiceId = vi.id\n        JOIN van_loads v ON vi.vanLoadId = v.id\n        JOIN invoices inv ON vi.invoiceId = inv.id\n        JOIN parties p ON inv.partyId = p.id\n        JOIN invoice_items ii ON vli.invoiceItemId = ii.id\n        JOIN batches b ON ii.batchId = b.id\n        JOIN items i ON b.itemId = i.id\n        LEFT JOIN routes r ON v.routeId = r.id\n        JOIN employees e ON v.employeeId = e.id\n        WHERE v.id = ?\n        ORDER BY p.name, i.name\n    "
    // attemptNumber counts non-cancelled loads carrying the same invoice with loadedAt up to this
    // load's. With non-cancelled loads at 200 and 300 and a cancelled one at 100, printing the
    // load at 300 gives 2. Loads with equal loadedAt all count.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, vanLoadId)
        val _columnIndexOfLoadNumber: Int = 0
        val _columnIndexOfVehicleLabel: Int = 1
        val _columnIndexOfRouteName: Int = 2
        val _columnIndexOfDriverName: Int = 3
        val _columnIndexOfLoadedAt: Int = 4
        val _columnIndexOfNotes: Int = 5
        val _columnIndexOfInvoiceId: Int = 6
        val _columnIndexOfInvoiceNumber: Int = 7
        val _columnIndexOfInvoiceDate: Int = 8
        val _columnIndexOfGrandTotal: Int = 9
        val _columnIndexOfPartyName: Int = 10
        val _columnIndexOfPartyAddress: Int = 11
        val _columnIndexOfPartyPhone: Int = 12
        val _columnIndexOfItemName: Int = 13
        val _columnIndexOfBatchNumber: Int = 14
        val _columnIndexOfUom: Int = 15
        val _columnIndexOfUomConversion: Int = 16
        val _columnIndexOfBaseUom: Int = 17
        val _columnIndexOfMidUom: Int = 18
        val _columnIndexOfMidConversion: Int = 19
        val _columnIndexOfCarriedBase: Int = 20
        val _columnIndexOfBilledBase: Int = 21
        // carriedValue is a REAL result, read with getDouble so the prorated fraction is kept.
        val _columnIndexOfCarriedValue: Int = 22
        val _columnIndexOfAttemptNumber: Int = 23
        val _columnIndexOfInvoiceLineCount: Int = 24
        val _result: MutableList<VanPrintRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: VanPrintRow
          val _tmpLoadNumber: String
          _tmpLoadNumber = _stmt.getText(_columnIndexOfLoadNumber)
          val _tmpVehicleLabel: String
          _tmpVehicleLabel = _stmt.getText(_columnIndexOfVehicleLabel)
          val _tmpRouteName: String?
          if (_stmt.isNull(_columnIndexOfRouteName)) {
            _tmpRouteName = null
          } else {
            _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
          }
          val _tmpDriverName: String
          _tmpDriverName = _stmt.getText(_columnIndexOfDriverName)
          val _tmpLoadedAt: Long
          _tmpLoadedAt = _stmt.getLong(_columnIndexOfLoadedAt)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpInvoiceDate: Long
          _tmpInvoiceDate = _stmt.getLong(_columnIndexOfInvoiceDate)
          val _tmpGrandTotal: Double
          _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpPartyAddress: String
          // partyAddress and partyPhone are read with getText, like the other non-null text
          // columns.
          _tmpPartyAddress = _stmt.getText(_columnIndexOfPartyAddress)
          val _tmpPartyPhone: String
          _tmpPartyPhone = _stmt.getText(_columnIndexOfPartyPhone)
          val _tmpItemName: String
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpUom: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          _tmpUom = __distroStatusConverters.toUom(_tmp)
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpBaseUom: Uom
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfBaseUom)
          _tmpBaseUom = __distroStatusConverters.toUom(_tmp_1)
          val _tmpMidUom: Uom?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMidUom)
          }
          _tmpMidUom = if (_tmp_2 == null) null else __distroStatusConverters.toUom(_tmp_2)
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpCarriedBase: Int
          _tmpCarriedBase = _stmt.getLong(_columnIndexOfCarriedBase).toInt()
          val _tmpBilledBase: Int
          _tmpBilledBase = _stmt.getLong(_columnIndexOfBilledBase).toInt()
          val _tmpCarriedValue: Double
          _tmpCarriedValue = _stmt.getDouble(_columnIndexOfCarriedValue)
          val _tmpAttemptNumber: Int
          _tmpAttemptNumber = _stmt.getLong(_columnIndexOfAttemptNumber).toInt()
          val _tmpInvoiceLineCount: Int
          _tmpInvoiceLineCount = _stmt.getLong(_columnIndexOfInvoiceLineCount).toInt()
          _item =
              VanPrintRow(_tmpLoadNumber,_tmpVehicleLabel,_tmpRouteName,_tmpDriverName,_tmpLoadedAt,_tmpNotes,_tmpInvoiceId,_tmpInvoiceNumber,_tmpInvoiceDate,_tmpGrandTotal,_tmpPartyName,_tmpPartyAddress,_tmpPartyPhone,_tmpItemName,_tmpBatchNumber,_tmpUom,_tmpUomConversion,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpCarriedBase,_tmpBilledBase,_tmpCarriedValue,_tmpAttemptNumber,_tmpInvoiceLineCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits distinct vehicle labels from van_loads, at most 50, re-running on any van_loads change.
   * There is no status filter, so labels from cancelled loads are included.
   */
  public override fun observeKnownVehicleLabels(): Flow<List<String>> {
    val _sql: String =
        "SELECT DISTINCT vehicleLabel FROM van_loads ORDER BY loadedAt DESC LIMIT 50"
    return createFlow(__db, false, arrayOf("van_loads"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // The single selected column is vehicleLabel, read at index 0.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Reads full load rows whose syncStatus is 'PENDING'. FAILED and IN_PROGRESS rows are left out,
   * unlike observePendingSyncVanLoadsList, which also shows FAILED.
   */
  public override suspend fun getPendingSyncVanLoads(): List<VanLoadEntity> {
    val _sql: String = "SELECT * FROM van_loads WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SELECT * again, so columns are resolved by name, as in getVanLoadById.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLoadNumber: Int = getColumnIndexOrThrow(_stmt,
            "loadNumber")
        val _columnIndexOfRouteId: Int = getColumnIndexOrThrow(_stmt, "routeId")
        val _columnIndexOfVehicleLabel: Int = getColumnIndexOrThrow(_stmt,
            "vehicleLabel")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt,
            "employeeId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfLoadedAt: Int = getColumnIndexOrThrow(_stmt, "loadedAt")
        val _columnIndexOfReconciledAt: Int = getColumnIndexOrThrow(_stmt,
            "reconciledAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt,
            "syncStatus")
        val _result: MutableList<VanLoadEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VanLoadEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLoadNumber: String
          _tmpLoadNumber = _stmt.getText(_columnIndexOfLoadNumber)
          val _tmpRouteId: String?
          if (_stmt.isNull(_columnIndexOfRouteId)) {
            _tmpRouteId = null
          } else {
            _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
          }
          val _tmpVehicleLabel: String
          _tmpVehicleLabel = _stmt.getText(_columnIndexOfVehicleLabel)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpStatus: VanLoadStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroTypeConverters.toVanLoadStatus(_tmp)
          val _tmpLoadedAt: Long
          _tmpLoadedAt = _stmt.getLong(_columnIndexOfLoadedAt)
          val _tmpReconciledAt: Long?
          if (_stmt.isNull(_columnIndexOfReconciledAt)) {
            _tmpReconciledAt = null
          } else {
            _tmpReconciledAt = _stmt.getLong(_columnIndexOfReconciledAt)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item =
              VanLoadEntity(_tmpId,_tmpLoadNumber,_tmpRouteId,_tmpVehicleLabel,_tmpEmployeeId,_tmpStatus,_tmpLoadedAt,_tmpReconciledAt,_tmpNotes,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Batch form of getInvoiceLinksForLoad that reads many loads in one query. The ids fill an IN
   * list sized to the input, bound in list order, and the rows come back without ordering.
   */
  public override suspend fun getInvoiceLinksForLoads(vanLoadIds: List<String>):
      List<VanLoadInvoiceEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM van_load_invoices WHERE vanLoadId IN (")
    val _inputSize: Int = vanLoadIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Each load id takes the next position from 1. The loop variable is named _item, which is
        // why the row variable below is _item_1.
        for (_item: String in vanLoadIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVanLoadId: Int = getColumnIndexOrThrow(_stmt,
            "vanLoadId")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "invoiceId")
        val _columnIndexOfDeliveryStatus: Int = getColumnIndexOrThrow(_stmt,
            "deliveryStatus")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt,
            "syncStatus")
        val _result: MutableList<VanLoadInvoiceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: VanLoadInvoiceEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVanLoadId: String
          _tmpVanLoadId = _stmt.getText(_columnIndexOfVanLoadId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpDeliveryStatus: VanDeliveryStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDeliveryStatus)
          _tmpDeliveryStatus = __distroTypeConverters.toVanDeliveryStatus(_tmp)
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item_1 =
              VanLoadInvoiceEntity(_tmpId,_tmpVanLoadId,_tmpInvoiceId,_tmpDeliveryStatus,_tmpSyncStatus)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the raw carried-line rows for all the given loads through a join to their links.
   * Selecting vli.* keeps only the carried-item columns, which are then found by name.
   */
  public override suspend fun getCarriedItemsForLoads(vanLoadIds: List<String>):
      List<VanLoadInvoiceItemEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The join restricts the rows to links of the listed loads. A load with no links adds nothing
    // to the result.
    _stringBuilder.append("SELECT vli.* FROM van_load_invoice_items vli JOIN van_load_invoices vi ON vli.vanLoadInvoiceId = vi.id WHERE vi.vanLoadId IN (")
    val _inputSize: Int = vanLoadIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in vanLoadIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVanLoadInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "vanLoadInvoiceId")
        val _columnIndexOfInvoiceItemId: Int = getColumnIndexOrThrow(_stmt,
            "invoiceItemId")
        val _columnIndexOfCarriedBase: Int = getColumnIndexOrThrow(_stmt,
            "carriedBase")
        val _columnIndexOfDeliveredBase: Int = getColumnIndexOrThrow(_stmt,
            "deliveredBase")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt,
            "syncStatus")
        val _result: MutableList<VanLoadInvoiceItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: VanLoadInvoiceItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVanLoadInvoiceId: String
          _tmpVanLoadInvoiceId = _stmt.getText(_columnIndexOfVanLoadInvoiceId)
          val _tmpInvoiceItemId: String
          _tmpInvoiceItemId = _stmt.getText(_columnIndexOfInvoiceItemId)
          val _tmpCarriedBase: Int
          _tmpCarriedBase = _stmt.getLong(_columnIndexOfCarriedBase).toInt()
          val _tmpDeliveredBase: Int?
          if (_stmt.isNull(_columnIndexOfDeliveredBase)) {
            _tmpDeliveredBase = null
          } else {
            _tmpDeliveredBase = _stmt.getLong(_columnIndexOfDeliveredBase).toInt()
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp)
          _item_1 =
              VanLoadInvoiceItemEntity(_tmpId,_tmpVanLoadInvoiceId,_tmpInvoiceItemId,_tmpCarriedBase,_tmpDeliveredBase,_tmpSyncStatus)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one row per line of one invoice, in no fixed order. For invoices with requiresDelivery
   * = 0, every line counts as fully delivered and as having a delivery record. Otherwise
   * deliveredBase sums deliveries on non-cancelled loads, and hasDeliveryRecord is 1 once any
   * non-cancelled load links the invoice.
   */
  public override suspend fun getDeliveryByInvoiceItem(invoiceId: String):
      List<InvoiceItemDeliveryRow> {
    // Example: a line on a requiresDelivery invoice billed 10, with 4 delivered on a reconciled
    // load and 3 on a cancelled one, reports deliveredBase 4. hasOpenAttempt looks at the invoice
    // rather than the line, so every line of one invoice gets the same value.
    val _sql: String =
        "\n        SELECT ii.id AS invoiceItemId,\n               (ii.quantity * ii.uomConversion) AS billedBase,\n               CASE WHEN inv.requiresDelivery = 0\n                    THEN ii.quantity * ii.uomConversion\n                    ELSE (SELECT COALESCE(SUM(vli.deliveredBase), 0)\n                            FROM van_load_invoice_items vli\n                            JOIN van_load_invoices vi ON vli.vanLoadInvoiceId = vi.id\n                            JOIN van_loads vl ON vi.vanLoadId = vl.id\n                           WHERE vli.invoiceItemId = ii.id AND vl.status != 'CANCELLED')\n               END AS deliveredBase,\n               CASE WHEN inv.requiresDelivery = 0 THEN 1\n                    WHEN EXISTS (SELECT 1 FROM van_load_invoices dvi\n                                   JOIN van_loads dvl ON dvi.vanLoadId = dvl.id\n                                  WHERE dvi.invoiceId = ii.invoiceId AND dvl.status != 'CANCELLED') THEN 1\n                    ELSE 0 END AS hasDeliveryRecord,\n               CASE WHEN EXISTS (SELECT 1 FROM van_load_invoices ovi\n                                   JOIN van_loads ovl ON ovi.vanLoadId = ovl.id\n                                  WHERE ovi.invoiceId = ii.invoiceId\n                                    AND ovi.deliveryStatus = 'PENDING' AND ovl.status = 'DISPATCHED') THEN 1\n                    ELSE 0 END AS hasOpenAttempt,\n               ii.uom AS uom, ii.uomConversion AS uomConversion,\n               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion\n        FROM invoice_items ii\n        JOIN invoices inv ON inv.id = ii.invoiceId\n        JOIN batches b ON b.id = ii.batchId\n        JOIN items i ON i.id = b.itemId\n        WHERE ii.invoiceId = ?\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
        val _columnIndexOfInvoiceItemId: Int = 0
        val _columnIndexOfBilledBase: Int = 1
        val _columnIndexOfDeliveredBase: Int = 2
        val _columnIndexOfHasDeliveryRecord: Int = 3
        val _columnIndexOfHasOpenAttempt: Int = 4
        val _columnIndexOfUom: Int = 5
        val _columnIndexOfUomConversion: Int = 6
        val _columnIndexOfBaseUom: Int = 7
        val _columnIndexOfMidUom: Int = 8
        val _columnIndexOfMidConversion: Int = 9
        val _result: MutableList<InvoiceItemDeliveryRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: InvoiceItemDeliveryRow
          val _tmpInvoiceItemId: String
          _tmpInvoiceItemId = _stmt.getText(_columnIndexOfInvoiceItemId)
          val _tmpBilledBase: Int
          _tmpBilledBase = _stmt.getLong(_columnIndexOfBilledBase).toInt()
          val _tmpDeliveredBase: Int
          // deliveredBase is never NULL here: the CASE yields either the billed product or a
          // COALESCE'd sum.
          _tmpDeliveredBase = _stmt.getLong(_columnIndexOfDeliveredBase).toInt()
          val _tmpHasDeliveryRecord: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasDeliveryRecord).toInt()
          // Both flags come from CASE expressions returning 1 or 0 and are turned into Booleans by
          // testing for non-zero.
          _tmpHasDeliveryRecord = _tmp != 0
          val _tmpHasOpenAttempt: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasOpenAttempt).toInt()
          _tmpHasOpenAttempt = _tmp_1 != 0
          val _tmpUom: Uom
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfUom)
          _tmpUom = __distroStatusConverters.toUom(_tmp_2)
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpBaseUom: Uom
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfBaseUom)
          _tmpBaseUom = __distroStatusConverters.toUom(_tmp_3)
          val _tmpMidUom: Uom?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfMidUom)
          }
          _tmpMidUom = if (_tmp_4 == null) null else __distroStatusConverters.toUom(_tmp_4)
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          _item =
              InvoiceItemDeliveryRow(_tmpInvoiceItemId,_tmpBilledBase,_tmpDeliveredBase,_tmpHasDeliveryRecord,_tmpHasOpenAttempt,_tmpUom,_tmpUomConversion,_tmpBaseUom,_tmpMidUom,_tmpMidConversion)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits loads whose syncStatus is PENDING or FAILED, newest loadedAt first, with driver name and
   * status.
   */
  public override fun observePendingSyncVanLoadsList(): Flow<List<PendingVanLoadSummary>> {
    // The LEFT JOIN keeps a load whose employee row is missing. COALESCE then gives it an empty
    // driverName, so the non-null getText below never meets NULL.
    val _sql: String =
        "\n        SELECT vl.id AS id, vl.loadNumber AS loadNumber, vl.vehicleLabel AS vehicleLabel,\n               COALESCE(e.name, '') AS driverName, vl.status AS status, vl.loadedAt AS loadedAt\n        FROM van_loads vl\n        LEFT JOIN employees e ON e.id = vl.employeeId\n        WHERE vl.syncStatus IN ('PENDING', 'FAILED')\n        ORDER BY vl.loadedAt DESC\n    "
    // Re-runs on changes to van_loads or employees, so renaming an employee also refreshes this
    // list.
    return createFlow(__db, false, arrayOf("van_loads", "employees"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfLoadNumber: Int = 1
        val _columnIndexOfVehicleLabel: Int = 2
        val _columnIndexOfDriverName: Int = 3
        val _columnIndexOfStatus: Int = 4
        val _columnIndexOfLoadedAt: Int = 5
        val _result: MutableList<PendingVanLoadSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingVanLoadSummary
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLoadNumber: String
          _tmpLoadNumber = _stmt.getText(_columnIndexOfLoadNumber)
          val _tmpVehicleLabel: String
          _tmpVehicleLabel = _stmt.getText(_columnIndexOfVehicleLabel)
          val _tmpDriverName: String
          _tmpDriverName = _stmt.getText(_columnIndexOfDriverName)
          val _tmpStatus: VanLoadStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroTypeConverters.toVanLoadStatus(_tmp)
          val _tmpLoadedAt: Long
          _tmpLoadedAt = _stmt.getLong(_columnIndexOfLoadedAt)
          _item =
              PendingVanLoadSummary(_tmpId,_tmpLoadNumber,_tmpVehicleLabel,_tmpDriverName,_tmpStatus,_tmpLoadedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Sets status RECONCILED and reconciledAt in one statement and marks the row PENDING, so
   * getPendingSyncVanLoads returns it again. An unknown id updates no row and raises no error.
   */
  protected override suspend fun markReconciled(vanLoadId: String, reconciledAt: Long): Unit {
    val _sql: String =
        "UPDATE van_loads SET status = 'RECONCILED', reconciledAt = ?, syncStatus = 'PENDING' WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, reconciledAt)
        _argIndex = 2
        _stmt.bindText(_argIndex, vanLoadId)
        // step() runs the UPDATE. There is no row to read, and the number of rows changed is not
        // checked.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Records the delivered base quantity of one carried line and sets that line's syncStatus to
   * PENDING. The load row's syncStatus is not touched by this statement.
   */
  protected override suspend fun setDeliveredBase(id: String, deliveredBase: Int): Unit {
    val _sql: String =
        "UPDATE van_load_invoice_items SET deliveredBase = ?, syncStatus = 'PENDING' WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, deliveredBase.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets one link's deliveryStatus through the type converter and marks the link PENDING. Setting
   * it away from 'PENDING' takes the invoice off the open-van checks used by the queries above.
   */
  protected override suspend fun setDeliveryStatus(id: String, status: VanDeliveryStatus): Unit {
    val _sql: String =
        "UPDATE van_load_invoices SET deliveryStatus = ?, syncStatus = 'PENDING' WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __distroTypeConverters.fromVanDeliveryStatus(status)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only the load row changes. Its links and carried lines stay stored, and the queries exclude
   * them by checking the load's status against 'CANCELLED'.
   */
  protected override suspend fun markCancelled(vanLoadId: String): Unit {
    val _sql: String =
        "UPDATE van_loads SET status = 'CANCELLED', syncStatus = 'PENDING' WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, vanLoadId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets one syncStatus on every listed load in a single UPDATE. Ids not present in van_loads are
   * ignored.
   */
  public override suspend fun markVanLoadSyncStatus(ids: List<String>, status: SyncStatus): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE van_loads SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The status takes position 1, so the ids start at position 2. For example, ids [a, b]
        // give WHERE id IN (?,?) with a at 2 and b at 3.
        val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 2
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves every load left at IN_PROGRESS back to PENDING, so getPendingSyncVanLoads returns it
   * again. Rows in other sync states are untouched.
   */
  public override suspend fun resetInProgressVanLoads(): Unit {
    val _sql: String =
        "UPDATE van_loads SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports no converters to be supplied from outside; both converter classes are constructed
   * directly as fields of this class.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
