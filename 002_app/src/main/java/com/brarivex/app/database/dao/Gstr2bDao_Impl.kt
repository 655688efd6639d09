/*
 * Stores imported GSTR-2B document rows in `gstr2b_documents` through Room, reads them back by
 * return period or as per-period summaries, and builds per-invoice purchase totals from the
 * `invoices`, `parties` and `invoice_items` tables. Writes go from an entity, through a bind
 * method that fills each `?` in column order, into SQL. Reads step a prepared statement and
 * rebuild each entity or row from its columns. Each query prepares its own statement on the
 * connection it is given and closes it in a `finally` block, so a failed read or write does not
 * leave the statement open. `replacePeriod` reuses the base class logic but runs it inside a
 * single transaction.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarivex.app.database.entity.Gstr2bDocumentEntity

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class Gstr2bDao_Impl(
  __db: RoomDatabase,
) : Gstr2bDao() {
  /**
   * Database handle used by every method; each query runs on a connection borrowed from it through
   * `performSuspending`.
   */
  private val __db: RoomDatabase

  /**
   * Upsert adapter for document rows: Room's upsert tries the INSERT first and, when that hits a
   * uniqueness conflict, runs the UPDATE for the same entity.
   */
  private val __upsertAdapterOfGstr2bDocumentEntity:
      EntityUpsertAdapter<Gstr2bDocumentEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfGstr2bDocumentEntity = EntityUpsertAdapter<Gstr2bDocumentEntity>(object :
        EntityInsertAdapter<Gstr2bDocumentEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `gstr2b_documents` (`id`,`returnPeriod`,`supplierGstin`,`supplierName`,`documentNumber`,`documentDate`,`documentType`,`documentValue`,`taxableValue`,`igst`,`cgst`,`sgst`,`cess`,`itcAvailable`,`itcUnavailableReason`,`supplierFilingDate`,`importedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the 17 columns in the exact order of the INSERT column list; reordering either side
      // silently puts values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: Gstr2bDocumentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.returnPeriod)
        statement.bindText(3, entity.supplierGstin)
        statement.bindText(4, entity.supplierName)
        statement.bindText(5, entity.documentNumber)
        // `documentDate` is an Int on the entity but is stored as a 64-bit integer;
        // `documentsForPeriod` narrows it back with `toInt()`.
        statement.bindLong(6, entity.documentDate.toLong())
        statement.bindText(7, entity.documentType)
        statement.bindDouble(8, entity.documentValue)
        statement.bindDouble(9, entity.taxableValue)
        statement.bindDouble(10, entity.igst)
        statement.bindDouble(11, entity.cgst)
        statement.bindDouble(12, entity.sgst)
        statement.bindDouble(13, entity.cess)
        // Booleans are stored as 0 or 1; on read, any nonzero value becomes true, so a stored 2
        // would also read as true.
        val _tmp: Int = if (entity.itcAvailable) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        // The two nullable text columns bind SQL NULL rather than text when absent, and the read
        // path turns NULL back into Kotlin null.
        val _tmpItcUnavailableReason: String? = entity.itcUnavailableReason
        if (_tmpItcUnavailableReason == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpItcUnavailableReason)
        }
        val _tmpSupplierFilingDate: String? = entity.supplierFilingDate
        if (_tmpSupplierFilingDate == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpSupplierFilingDate)
        }
        statement.bindLong(17, entity.importedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<Gstr2bDocumentEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `gstr2b_documents` SET `id` = ?,`returnPeriod` = ?,`supplierGstin` = ?,`supplierName` = ?,`documentNumber` = ?,`documentDate` = ?,`documentType` = ?,`documentValue` = ?,`taxableValue` = ?,`igst` = ?,`cgst` = ?,`sgst` = ?,`cess` = ?,`itcAvailable` = ?,`itcUnavailableReason` = ?,`supplierFilingDate` = ?,`importedAt` = ? WHERE `id` = ?"

      // Same bindings as the insert for parameters 1 to 17, plus the row's own id as parameter 18
      // for the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: Gstr2bDocumentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.returnPeriod)
        statement.bindText(3, entity.supplierGstin)
        statement.bindText(4, entity.supplierName)
        statement.bindText(5, entity.documentNumber)
        statement.bindLong(6, entity.documentDate.toLong())
        statement.bindText(7, entity.documentType)
        statement.bindDouble(8, entity.documentValue)
        statement.bindDouble(9, entity.taxableValue)
        statement.bindDouble(10, entity.igst)
        statement.bindDouble(11, entity.cgst)
        statement.bindDouble(12, entity.sgst)
        statement.bindDouble(13, entity.cess)
        val _tmp: Int = if (entity.itcAvailable) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        val _tmpItcUnavailableReason: String? = entity.itcUnavailableReason
        if (_tmpItcUnavailableReason == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpItcUnavailableReason)
        }
        val _tmpSupplierFilingDate: String? = entity.supplierFilingDate
        if (_tmpSupplierFilingDate == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpSupplierFilingDate)
        }
        statement.bindLong(17, entity.importedAt)
        // Parameter 18 matches `WHERE id = ?`, so the update only touches the row whose id equals
        // the entity's id.
        statement.bindText(18, entity.id)
      }
    })
  }

  /**
   * The base class body runs inside one suspending transaction, so all of its steps either commit
   * together or roll back together if any step throws.
   */
  public override suspend fun replacePeriod(returnPeriod: String, documents: List<Gstr2bDocumentEntity>): Unit = performInTransactionSuspending(__db) {
    super@Gstr2bDao_Impl.replacePeriod(returnPeriod, documents)
  }

  /**
   * Runs as a writable call inside a transaction. The whole list is upserted there, so a failure
   * partway rolls back the rows that were already written. An empty list writes nothing.
   */
  public override suspend fun upsertAll(documents: List<Gstr2bDocumentEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfGstr2bDocumentEntity.upsert(_connection, documents)
  }

  /**
   * Returns every stored document whose `returnPeriod` equals the argument exactly, in whatever
   * order SQLite yields them. It returns an empty list when the period has no rows.
   */
  public override suspend fun documentsForPeriod(returnPeriod: String): List<Gstr2bDocumentEntity> {
    val _sql: String = "SELECT * FROM gstr2b_documents WHERE returnPeriod = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, returnPeriod)
        // Because the query is `SELECT *`, columns are found by name rather than by position; a
        // missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfReturnPeriod: Int = getColumnIndexOrThrow(_stmt, "returnPeriod")
        val _columnIndexOfSupplierGstin: Int = getColumnIndexOrThrow(_stmt, "supplierGstin")
        val _columnIndexOfSupplierName: Int = getColumnIndexOrThrow(_stmt, "supplierName")
        val _columnIndexOfDocumentNumber: Int = getColumnIndexOrThrow(_stmt, "documentNumber")
        val _columnIndexOfDocumentDate: Int = getColumnIndexOrThrow(_stmt, "documentDate")
        val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "documentType")
        val _columnIndexOfDocumentValue: Int = getColumnIndexOrThrow(_stmt, "documentValue")
        val _columnIndexOfTaxableValue: Int = getColumnIndexOrThrow(_stmt, "taxableValue")
        val _columnIndexOfIgst: Int = getColumnIndexOrThrow(_stmt, "igst")
        val _columnIndexOfCgst: Int = getColumnIndexOrThrow(_stmt, "cgst")
        val _columnIndexOfSgst: Int = getColumnIndexOrThrow(_stmt, "sgst")
        val _columnIndexOfCess: Int = getColumnIndexOrThrow(_stmt, "cess")
        val _columnIndexOfItcAvailable: Int = getColumnIndexOrThrow(_stmt, "itcAvailable")
        val _columnIndexOfItcUnavailableReason: Int = getColumnIndexOrThrow(_stmt,
            "itcUnavailableReason")
        val _columnIndexOfSupplierFilingDate: Int = getColumnIndexOrThrow(_stmt,
            "supplierFilingDate")
        val _columnIndexOfImportedAt: Int = getColumnIndexOrThrow(_stmt, "importedAt")
        val _result: MutableList<Gstr2bDocumentEntity> = mutableListOf()
        // Each `step()` moves to the next result row and returns false after the last one, which
        // ends the loop.
        while (_stmt.step()) {
          val _item: Gstr2bDocumentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpReturnPeriod: String
          _tmpReturnPeriod = _stmt.getText(_columnIndexOfReturnPeriod)
          val _tmpSupplierGstin: String
          _tmpSupplierGstin = _stmt.getText(_columnIndexOfSupplierGstin)
          val _tmpSupplierName: String
          _tmpSupplierName = _stmt.getText(_columnIndexOfSupplierName)
          val _tmpDocumentNumber: String
          _tmpDocumentNumber = _stmt.getText(_columnIndexOfDocumentNumber)
          val _tmpDocumentDate: Int
          _tmpDocumentDate = _stmt.getLong(_columnIndexOfDocumentDate).toInt()
          val _tmpDocumentType: String
          _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
          val _tmpDocumentValue: Double
          _tmpDocumentValue = _stmt.getDouble(_columnIndexOfDocumentValue)
          val _tmpTaxableValue: Double
          _tmpTaxableValue = _stmt.getDouble(_columnIndexOfTaxableValue)
          val _tmpIgst: Double
          _tmpIgst = _stmt.getDouble(_columnIndexOfIgst)
          val _tmpCgst: Double
          _tmpCgst = _stmt.getDouble(_columnIndexOfCgst)
          val _tmpSgst: Double
          _tmpSgst = _stmt.getDouble(_columnIndexOfSgst)
          val _tmpCess: Double
          _tmpCess = _stmt.getDouble(_columnIndexOfCess)
          val _tmpItcAvailable: Boolean
          val _tmp: Int
          // Reads the 0 or 1 written by the bind methods. For example, 1 gives true and 0 gives
          // false.
          _tmp = _stmt.getLong(_columnIndexOfItcAvailable).toInt()
          _tmpItcAvailable = _tmp != 0
          val _tmpItcUnavailableReason: String?
          if (_stmt.isNull(_columnIndexOfItcUnavailableReason)) {
            _tmpItcUnavailableReason = null
          } else {
            _tmpItcUnavailableReason = _stmt.getText(_columnIndexOfItcUnavailableReason)
          }
          val _tmpSupplierFilingDate: String?
          if (_stmt.isNull(_columnIndexOfSupplierFilingDate)) {
            _tmpSupplierFilingDate = null
          } else {
            _tmpSupplierFilingDate = _stmt.getText(_columnIndexOfSupplierFilingDate)
          }
          val _tmpImportedAt: Long
          _tmpImportedAt = _stmt.getLong(_columnIndexOfImportedAt)
          _item =
              Gstr2bDocumentEntity(_tmpId,_tmpReturnPeriod,_tmpSupplierGstin,_tmpSupplierName,_tmpDocumentNumber,_tmpDocumentDate,_tmpDocumentType,_tmpDocumentValue,_tmpTaxableValue,_tmpIgst,_tmpCgst,_tmpSgst,_tmpCess,_tmpItcAvailable,_tmpItcUnavailableReason,_tmpSupplierFilingDate,_tmpImportedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Summarizes the table per return period. For example, three rows for one period imported at
   * 100, 200 and 200 give `documentCount` 3 and `importedAt` 200. Periods are listed with the most
   * recent import first.
   */
  public override suspend fun importedPeriods(): List<Gstr2bImportRow> {
    val _sql: String = """
        |
        |        SELECT returnPeriod AS returnPeriod, COUNT(*) AS documentCount, MAX(importedAt) AS importedAt
        |        FROM gstr2b_documents
        |        GROUP BY returnPeriod
        |        ORDER BY importedAt DESC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are fixed to the order of the SELECT list (`returnPeriod`,
        // `documentCount`, `importedAt`), so changing that list means changing these indices too.
        val _columnIndexOfReturnPeriod: Int = 0
        val _columnIndexOfDocumentCount: Int = 1
        val _columnIndexOfImportedAt: Int = 2
        val _result: MutableList<Gstr2bImportRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: Gstr2bImportRow
          val _tmpReturnPeriod: String
          _tmpReturnPeriod = _stmt.getText(_columnIndexOfReturnPeriod)
          val _tmpDocumentCount: Int
          // COUNT(*) comes back as a 64-bit value and is narrowed to Int.
          _tmpDocumentCount = _stmt.getLong(_columnIndexOfDocumentCount).toInt()
          val _tmpImportedAt: Long
          _tmpImportedAt = _stmt.getLong(_columnIndexOfImportedAt)
          _item = Gstr2bImportRow(_tmpReturnPeriod,_tmpDocumentCount,_tmpImportedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds one row per purchase invoice whose `timestamp` lies between `startDate` and `endDate`,
   * with both ends included, ordered from oldest to newest. Tax and taxable amounts are summed
   * over the invoice's items. For example, items with taxable amounts 100 and 50 give
   * `taxableValue` 150. `documentValue` is the invoice's `grandTotal` and is not summed. Because
   * both joins are inner joins, an invoice that has no matching party or no items does not appear.
   * A missing party GSTIN becomes an empty string.
   */
  public override suspend fun purchasesInRange(startDate: Long, endDate: Long): List<BookPurchaseRow> {
    val _sql: String = """
        |
        |        SELECT i.id AS invoiceId, p.name AS supplierName,
        |               COALESCE(p.gstin, '') AS supplierGstin,
        |               i.invoiceNumber AS documentNumber,
        |               CAST(strftime('%Y%m%d', i.timestamp / 1000, 'unixepoch', 'localtime') AS INTEGER) AS documentDate,
        |               i.grandTotal AS documentValue,
        |               COALESCE(SUM(ii.taxableAmount), 0.0) AS taxableValue,
        |               COALESCE(SUM(ii.igst), 0.0) AS igst,
        |               COALESCE(SUM(ii.cgst), 0.0) AS cgst,
        |               COALESCE(SUM(ii.sgst), 0.0) AS sgst,
        |               COALESCE(SUM(ii.cessAmount), 0.0) AS cess
        |        FROM invoices i
        |        JOIN parties p ON p.id = i.partyId
        |        JOIN invoice_items ii ON ii.invoiceId = i.id
        |        WHERE i.type = 'PURCHASE' AND i.timestamp BETWEEN ? AND ?
        |        GROUP BY i.id
        |        ORDER BY i.timestamp ASC
        |    
        """.trimMargin()
    // Read-only call. The SQL divides `timestamp` by 1000 to get seconds for `unixepoch` and
    // formats the day in the device's local time zone as eight digits (year, month, day), cast to
    // an integer, which is read back as an Int.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binds `startDate` to the lower bound and `endDate` to the upper bound of BETWEEN. Both
        // are compared against the same `timestamp` values that the query divides by 1000.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        // Positions follow the SELECT list order from `invoiceId` (0) through `cess` (10); the
        // list and these indices must change together.
        val _columnIndexOfInvoiceId: Int = 0
        val _columnIndexOfSupplierName: Int = 1
        val _columnIndexOfSupplierGstin: Int = 2
        val _columnIndexOfDocumentNumber: Int = 3
        val _columnIndexOfDocumentDate: Int = 4
        val _columnIndexOfDocumentValue: Int = 5
        val _columnIndexOfTaxableValue: Int = 6
        val _columnIndexOfIgst: Int = 7
        val _columnIndexOfCgst: Int = 8
        val _columnIndexOfSgst: Int = 9
        val _columnIndexOfCess: Int = 10
        val _result: MutableList<BookPurchaseRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: BookPurchaseRow
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpSupplierName: String
          _tmpSupplierName = _stmt.getText(_columnIndexOfSupplierName)
          val _tmpSupplierGstin: String
          // Never null here because the query replaces a NULL GSTIN with an empty string.
          _tmpSupplierGstin = _stmt.getText(_columnIndexOfSupplierGstin)
          val _tmpDocumentNumber: String
          _tmpDocumentNumber = _stmt.getText(_columnIndexOfDocumentNumber)
          val _tmpDocumentDate: Int
          _tmpDocumentDate = _stmt.getLong(_columnIndexOfDocumentDate).toInt()
          val _tmpDocumentValue: Double
          _tmpDocumentValue = _stmt.getDouble(_columnIndexOfDocumentValue)
          val _tmpTaxableValue: Double
          // The summed columns use COALESCE to turn a NULL sum into 0.0, so these reads always get
          // a number.
          _tmpTaxableValue = _stmt.getDouble(_columnIndexOfTaxableValue)
          val _tmpIgst: Double
          _tmpIgst = _stmt.getDouble(_columnIndexOfIgst)
          val _tmpCgst: Double
          _tmpCgst = _stmt.getDouble(_columnIndexOfCgst)
          val _tmpSgst: Double
          _tmpSgst = _stmt.getDouble(_columnIndexOfSgst)
          val _tmpCess: Double
          _tmpCess = _stmt.getDouble(_columnIndexOfCess)
          _item =
              BookPurchaseRow(_tmpInvoiceId,_tmpSupplierName,_tmpSupplierGstin,_tmpDocumentNumber,_tmpDocumentDate,_tmpDocumentValue,_tmpTaxableValue,_tmpIgst,_tmpCgst,_tmpSgst,_tmpCess)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writable call in a transaction that removes every document of the given period. A period with
   * no rows completes without error and changes nothing.
   */
  public override suspend fun deletePeriod(returnPeriod: String) {
    val _sql: String = "DELETE FROM gstr2b_documents WHERE returnPeriod = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, returnPeriod)
        // A single `step()` is enough to run a DELETE, since it returns no rows to iterate.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Room looks up this companion to learn which type converters the DAO needs.
   */
  public companion object {
    /**
     * The list is empty because every column maps directly to text, integer or real values, or to
     * NULL, through the bind and get calls above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
