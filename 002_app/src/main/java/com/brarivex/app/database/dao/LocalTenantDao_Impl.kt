/*
 * Room data-access implementation that reads and writes the local_tenant row and clears a long
 * list of other tables, one table per method. Every query runs through the shared RoomDatabase,
 * either via performSuspending (which supplies a connection for a block) or via
 * performInTransactionSuspending (which wraps a block in a single transaction). setTenant writes
 * through an upsert adapter built once in init. replaceTenant adds no SQL of its own: it runs the
 * inherited LocalTenantDao logic inside one transaction. Each statement is prepared, stepped and
 * then closed inside the same block.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.database.entity.LocalTenantEntity
import kotlin.reflect.KClass

/**
 * Room implementation of LocalTenantDao: the local_tenant row and the table wipes of replaceTenant.
 */
public class LocalTenantDao_Impl(
  __db: RoomDatabase,
) : LocalTenantDao() {
  /**
   * Database handle that every method passes to the Room perform helpers; it is assigned once in
   * init and shared by all queries.
   */
  private val __db: RoomDatabase

  /**
   * Adapter built once in init and reused by every setTenant call, so the insert and update SQL
   * are not rebuilt on each write.
   */
  private val __upsertAdapterOfLocalTenantEntity: EntityUpsertAdapter<LocalTenantEntity>

  init {
    this.__db = __db
    // Room's upsert first tries the insert below; if that hits a uniqueness conflict, it runs the
    // update instead. Example: with an empty table, upserting (1, "A") inserts. Upserting (1, "B")
    // afterwards conflicts, provided id is unique, and becomes UPDATE … SET distributorId = "B"
    // WHERE id = 1.
    this.__upsertAdapterOfLocalTenantEntity = EntityUpsertAdapter<LocalTenantEntity>(object : EntityInsertAdapter<LocalTenantEntity>() {
      // Column order here fixes the bind indexes in bind below: index 1 is id and index 2 is
      // distributorId.
      protected override fun createQuery(): String = "INSERT INTO `local_tenant` (`id`,`distributorId`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LocalTenantEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.distributorId)
      }
    }, object : EntityDeleteOrUpdateAdapter<LocalTenantEntity>() {
      // The SET list rewrites id as well, but the WHERE clause matches on that same id, so the row
      // keeps its key and only distributorId changes.
      protected override fun createQuery(): String = "UPDATE `local_tenant` SET `id` = ?,`distributorId` = ? WHERE `id` = ?"

      // Three placeholders: the two SET values, then the WHERE id. Index 3 must repeat the
      // entity's id, or the update would target a different row.
      protected override fun bind(statement: SQLiteStatement, entity: LocalTenantEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.distributorId)
        // id is an Int widened to Long because SQLite binds integers as 64-bit values.
        statement.bindLong(3, entity.id.toLong())
      }
    })
  }

  /**
   * Returns the distributorId stored for the given id. It returns null both when no row has that
   * id and when the row's column holds SQL NULL, so callers cannot tell those two cases apart.
   */
  public override suspend fun currentTenant(id: Int): String? {
    val _sql: String = "SELECT distributorId FROM local_tenant WHERE id = ?"
    // Arguments are read-only = true and in-transaction = false: a plain read that opens no
    // transaction of its own.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Single placeholder, so the index starts at 1 and is never advanced.
        _stmt.bindLong(_argIndex, id.toLong())
        val _result: String?
        if (_stmt.step()) {
          // Checking isNull first keeps getText from being called on a NULL column.
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  /**
   * Arguments are read-only = false and in-transaction = true, so the insert-then-update pair of
   * the upsert commits or fails as one unit.
   */
  public override suspend fun setTenant(row: LocalTenantEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfLocalTenantEntity.upsert(_connection, row)
  }

  /**
   * Runs the inherited LocalTenantDao.replaceTenant body inside a single transaction. Writes made
   * through this DAO from that body therefore commit together or roll back together if anything
   * throws. super@LocalTenantDao_Impl refers to the parent implementation; calling replaceTenant
   * here would recurse into this override.
   */
  public override suspend fun replaceTenant(distributorId: String): Unit = performInTransactionSuspending(__db) {
    super@LocalTenantDao_Impl.replaceTenant(distributorId)
  }

  /**
   * DELETE with no WHERE clause, so every row of the table is removed. Writable and transactional
   * like the other wipes: when called alone it gets its own transaction, and when called from
   * inside replaceTenant it runs within that one.
   */
  public override suspend fun deleteVanLoadInvoiceItems() {
    val _sql: String = "DELETE FROM van_load_invoice_items"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // DELETE yields no result rows, so step() is executed once for its side effect and its
        // return value is ignored.
        _stmt.step()
      } finally {
        // Same cleanup rule as in currentTenant: the statement is closed whether or not the delete
        // succeeds.
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteVanLoadInvoices() {
    val _sql: String = "DELETE FROM van_load_invoices"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteVanLoads() {
    val _sql: String = "DELETE FROM van_loads"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteInvoiceItems() {
    val _sql: String = "DELETE FROM invoice_items"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Whole-table wipe. No row count is returned, so callers cannot tell whether invoices held any
   * rows.
   */
  public override suspend fun deleteInvoices() {
    val _sql: String = "DELETE FROM invoices"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOrderItems() {
    val _sql: String = "DELETE FROM order_items"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOrders() {
    val _sql: String = "DELETE FROM orders"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAdjustments() {
    val _sql: String = "DELETE FROM adjustments"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCollections() {
    val _sql: String = "DELETE FROM collections"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExpenses() {
    val _sql: String = "DELETE FROM expenses"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteSupplierPayments() {
    val _sql: String = "DELETE FROM supplier_payments"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteVisits() {
    val _sql: String = "DELETE FROM visits"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletePaymentAllocations() {
    val _sql: String = "DELETE FROM payment_allocations"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Whole-table wipe of batches. Running it on an empty table succeeds and changes nothing.
   */
  public override suspend fun deleteBatches() {
    val _sql: String = "DELETE FROM batches"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteSchemeApplications() {
    val _sql: String = "DELETE FROM scheme_applications"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteSchemeItems() {
    val _sql: String = "DELETE FROM scheme_items"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteSchemeSlabs() {
    val _sql: String = "DELETE FROM scheme_slabs"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteSchemes() {
    val _sql: String = "DELETE FROM schemes"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletePriceTierSlabs() {
    val _sql: String = "DELETE FROM price_tier_slabs"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletePriceTiers() {
    val _sql: String = "DELETE FROM price_tiers"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletePendingBeatSequences() {
    val _sql: String = "DELETE FROM pending_beat_sequences"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletePendingProofUploads() {
    val _sql: String = "DELETE FROM pending_proof_uploads"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteGstr2bDocuments() {
    val _sql: String = "DELETE FROM gstr2b_documents"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears document_counters as a whole table. Nothing here re-seeds it, so the table stays empty
   * until some other code writes to it.
   */
  public override suspend fun deleteDocumentCounters() {
    val _sql: String = "DELETE FROM document_counters"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCompanies() {
    val _sql: String = "DELETE FROM companies"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBrands() {
    val _sql: String = "DELETE FROM brands"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCategories() {
    val _sql: String = "DELETE FROM categories"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteRoutes() {
    val _sql: String = "DELETE FROM routes"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteItems() {
    val _sql: String = "DELETE FROM items"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteParties() {
    val _sql: String = "DELETE FROM parties"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteEmployees() {
    val _sql: String = "DELETE FROM employees"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Last of the table wipes and identical in shape to the rest: no arguments, Unit result, and a
   * failure propagates to the caller as an exception from step().
   */
  public override suspend fun deleteSyncCursors() {
    val _sql: String = "DELETE FROM sync_cursors"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Room consults this list when setting up the DAO. It is empty because the queries bind and read
   * only Long and text values directly.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
