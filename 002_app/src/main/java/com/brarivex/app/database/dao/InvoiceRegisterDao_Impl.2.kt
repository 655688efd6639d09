package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.InvoiceEntity
import kotlinx.coroutines.flow.Flow

// Room DAO implementation for the invoice register. It holds the stock movement and net movement
// queries as Flows, plus the row-mapping helpers that read customer activity and invoices from a
// prepared statement. Members used here but declared elsewhere in this class:
//   private fun getStockMovementInRangeQuery(sql: String, startDate: Long, endDate: Long, connection: SQLiteConnection): List<StockMovementAggregate>
//   private fun getInvoiceNetMovementAfterQuery(sql: String, afterDate: Long, connection: SQLiteConnection): List<ItemNetMovement>
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_NULLABLE")
public class InvoiceRegisterDao_Impl(
  __db: RoomDatabase,
) : InvoiceRegisterDao {
  private val __db: RoomDatabase

  /**
   * A converter instance is held per DAO and reused for every bind and row mapping.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  init {
    // The constructor parameter shadows the property, so it is assigned explicitly.
    this.__db = __db
  }

  public override fun getStockMovementInRange(startDate: Long, endDate: Long): Flow<List<StockMovementAggregate>> {
    // Quantities are scaled by uomConversion so every line counts in base units, and returns are
    // negated. For example, a purchase of 2 units at conversion 12 and a purchase return of 1 unit
    // at conversion 12 give netInwardBase 24 - 12 = 12. BETWEEN includes both startDate and
    // endDate. An item with no matching invoice line in range gets no row at all, not a zero row.
    // COALESCE only matters if a group's sum is NULL.
    val _sql: String = "\n        SELECT itm.id AS itemId,\n               COALESCE(SUM(CASE WHEN inv.type = 'PURCHASE' THEN ii.quantity * ii.uomConversion\n                                  WHEN inv.type = 'PURCHASE_RETURN' THEN -(ii.quantity * ii.uomConversion)\n                                  ELSE 0 END), 0) AS netInwardBase,\n               COALESCE(SUM(CASE WHEN inv.type IN ('SALES', 'SALES_MEMO') THEN ii.quantity * ii.uomConversion\n                                  WHEN inv.type = 'SALES_RETURN' THEN -(ii.quantity * ii.uomConversion)\n                                  ELSE 0 END), 0) AS netSalesBase\n        FROM invoice_items ii\n        JOIN invoices inv ON inv.id = ii.invoiceId\n        JOIN batches b ON b.id = ii.batchId\n        JOIN items itm ON itm.id = b.itemId\n        WHERE b.isActive = 1\n          AND inv.type IN ('PURCHASE', 'SALES', 'SALES_MEMO', 'SALES_RETURN', 'PURCHASE_RETURN')\n          AND inv.timestamp BETWEEN ? AND ?\n        GROUP BY itm.id\n    "
    // The Flow re-runs the query whenever any listed table changes. The list must name every table
    // the SQL reads, or edits to a missing one will not emit. The false flag means the read is not
    // wrapped in a transaction.
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "batches", "items")) { _connection ->
      getStockMovementInRangeQuery(_sql, startDate, endDate, _connection)
    }
  }

  public override fun getInvoiceNetMovementAfter(afterDate: Long): Flow<List<ItemNetMovement>> {
    // Inward and outward signs are folded into one column: purchases and sales returns add, while
    // sales, memos and purchase returns subtract. For example, a purchase of 10 at conversion 1
    // and a sale of 3 at conversion 1 give netBase 7. The comparison is strict, so an invoice
    // stamped exactly at afterDate is left out. There is no type filter, so other invoice types
    // add 0 but still make their item appear.
    val _sql: String = "\n        SELECT b.itemId AS itemId,\n               COALESCE(SUM(CASE WHEN inv.type IN ('PURCHASE', 'SALES_RETURN') THEN ii.quantity * ii.uomConversion\n                                  WHEN inv.type IN ('SALES', 'SALES_MEMO', 'PURCHASE_RETURN') THEN -(ii.quantity * ii.uomConversion)\n                                  ELSE 0 END), 0) AS netBase\n        FROM invoice_items ii\n        JOIN invoices inv ON inv.id = ii.invoiceId\n        JOIN batches b ON b.id = ii.batchId\n        WHERE b.isActive = 1\n          AND inv.timestamp > ?\n        GROUP BY b.itemId\n    "
    // The items table is not joined here, so it is not listed, and changes to it alone do not
    // re-emit.
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "batches")) { _connection ->
      getInvoiceNetMovementAfterQuery(_sql, afterDate, _connection)
    }
  }

  // Maps every row of the customer activity query; columns are read by fixed position.
  private fun observeCustomerLastActivityListQuery(sql: String, connection: SQLiteConnection): List<CustomerLastActivityRow> {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      // These positions must match the select order of the SQL passed in. Reordering its columns
      // silently maps values into the wrong fields, because nothing checks names.
      val _columnIndexOfPartyId: Int = 0
      val _columnIndexOfPartyName: Int = 1
      val _columnIndexOfRouteName: Int = 2
      val _columnIndexOfRepName: Int = 3
      val _columnIndexOfQuietAfterDays: Int = 4
      val _columnIndexOfLastBilledMillis: Int = 5
      val _columnIndexOfLastOrderedMillis: Int = 6
      val _result: MutableList<CustomerLastActivityRow> = mutableListOf()
      while (_stmt.step()) {
        val _item: CustomerLastActivityRow
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpPartyName: String
        _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
        val _tmpRouteName: String?
        if (_stmt.isNull(_columnIndexOfRouteName)) {
          _tmpRouteName = null
        } else {
          _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
        }
        val _tmpRepName: String?
        if (_stmt.isNull(_columnIndexOfRepName)) {
          _tmpRepName = null
        } else {
          _tmpRepName = _stmt.getText(_columnIndexOfRepName)
        }
        val _tmpQuietAfterDays: Int?
        if (_stmt.isNull(_columnIndexOfQuietAfterDays)) {
          _tmpQuietAfterDays = null
        } else {
          // The column is read as a Long and narrowed to Int, so values outside the Int range
          // wrap.
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        val _tmpLastBilledMillis: Long?
        if (_stmt.isNull(_columnIndexOfLastBilledMillis)) {
          _tmpLastBilledMillis = null
        } else {
          _tmpLastBilledMillis = _stmt.getLong(_columnIndexOfLastBilledMillis)
        }
        val _tmpLastOrderedMillis: Long?
        if (_stmt.isNull(_columnIndexOfLastOrderedMillis)) {
          _tmpLastOrderedMillis = null
        } else {
          _tmpLastOrderedMillis = _stmt.getLong(_columnIndexOfLastOrderedMillis)
        }
        _item = CustomerLastActivityRow(_tmpPartyId,_tmpPartyName,_tmpRouteName,_tmpRepName,_tmpQuietAfterDays,_tmpLastBilledMillis,_tmpLastOrderedMillis)
        _result.add(_item)
      }
      return _result
    } finally {
      // The statement is closed in every case, including when mapping a row throws.
      _stmt.close()
    }
  }

  // Maps the first row of the customer activity query for one party, or null when there is none.
  private fun observeCustomerLastActivityQuery(sql: String, partyId: String, connection: SQLiteConnection): CustomerLastActivityRow? {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      // partyId fills the first and only placeholder, at index 1.
      val _argIndex: Int = 1
      _stmt.bindText(_argIndex, partyId)
      val _columnIndexOfPartyId: Int = 0
      val _columnIndexOfPartyName: Int = 1
      val _columnIndexOfRouteName: Int = 2
      val _columnIndexOfRepName: Int = 3
      val _columnIndexOfQuietAfterDays: Int = 4
      val _columnIndexOfLastBilledMillis: Int = 5
      val _columnIndexOfLastOrderedMillis: Int = 6
      val _result: CustomerLastActivityRow?
      if (_stmt.step()) {
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpPartyName: String
        _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
        val _tmpRouteName: String?
        if (_stmt.isNull(_columnIndexOfRouteName)) {
          _tmpRouteName = null
        } else {
          _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
        }
        val _tmpRepName: String?
        if (_stmt.isNull(_columnIndexOfRepName)) {
          _tmpRepName = null
        } else {
          _tmpRepName = _stmt.getText(_columnIndexOfRepName)
        }
        val _tmpQuietAfterDays: Int?
        if (_stmt.isNull(_columnIndexOfQuietAfterDays)) {
          _tmpQuietAfterDays = null
        } else {
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        val _tmpLastBilledMillis: Long?
        if (_stmt.isNull(_columnIndexOfLastBilledMillis)) {
          _tmpLastBilledMillis = null
        } else {
          _tmpLastBilledMillis = _stmt.getLong(_columnIndexOfLastBilledMillis)
        }
        val _tmpLastOrderedMillis: Long?
        if (_stmt.isNull(_columnIndexOfLastOrderedMillis)) {
          _tmpLastOrderedMillis = null
        } else {
          _tmpLastOrderedMillis = _stmt.getLong(_columnIndexOfLastOrderedMillis)
        }
        _result = CustomerLastActivityRow(_tmpPartyId,_tmpPartyName,_tmpRouteName,_tmpRepName,_tmpQuietAfterDays,_tmpLastBilledMillis,_tmpLastOrderedMillis)
      } else {
        _result = null
      }
      return _result
    } finally {
      // The statement is closed on every path, whether a row was found, none was, or mapping
      // threw.
      _stmt.close()
    }
  }

  // Binds the invoice type and date range, then maps each row to an InvoiceEntity by column name.
  private fun getInvoicesByTypeAndDateRangeQuery(
    sql: String,
    type: InvoiceType,
    startDate: Long,
    endDate: Long,
    connection: SQLiteConnection,
  ): List<InvoiceEntity> {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      // The bind order must follow the placeholder order in the SQL: type first, then startDate,
      // then endDate.
      var _argIndex: Int = 1
      // The enum is bound as its converted text, so it must match the stored type text for rows to
      // be found.
      val _tmpTypeName: String = __distroTypeConverters.fromInvoiceType(type)
      _stmt.bindText(_argIndex, _tmpTypeName)
      _argIndex = 2
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 3
      _stmt.bindLong(_argIndex, endDate)
      // Columns are looked up by name. A result that lacks any of these throws before the first
      // row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
      val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_stmt, "subTotal")
      val _columnIndexOfCashDiscount: Int = getColumnIndexOrThrow(_stmt, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_stmt, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_stmt, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_stmt, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfSchemeRebate: Int = getColumnIndexOrThrow(_stmt, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_stmt, "syncFailureReason")
      val _result: MutableList<InvoiceEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: InvoiceEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmpTypeText: String
        _tmpTypeText = _stmt.getText(_columnIndexOfType)
        // The stored type text is turned back into the enum through the same converter used for
        // binding.
        _tmpType = __distroTypeConverters.toInvoiceType(_tmpTypeText)
        val _tmpSubTotal: Double
        _tmpSubTotal = _stmt.getDouble(_columnIndexOfSubTotal)
        val _tmpCashDiscount: Double
        _tmpCashDiscount = _stmt.getDouble(_columnIndexOfCashDiscount)
        val _tmpTotalCgst: Double
        _tmpTotalCgst = _stmt.getDouble(_columnIndexOfTotalCgst)
        val _tmpTotalSgst: Double
        _tmpTotalSgst = _stmt.getDouble(_columnIndexOfTotalSgst)
        val _tmpTotalIgst: Double
        _tmpTotalIgst = _stmt.getDouble(_columnIndexOfTotalIgst)
        val _tmpTaxTotal: Double
        _tmpTaxTotal = _stmt.getDouble(_columnIndexOfTaxTotal)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
        val _tmpSyncStatus: SyncStatus
        val _tmpSyncStatusText: String
        _tmpSyncStatusText = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmpSyncStatusText)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
        val _tmpOriginalInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceId)) {
          _tmpOriginalInvoiceId = null
        } else {
          _tmpOriginalInvoiceId = _stmt.getText(_columnIndexOfOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceNumber)) {
          _tmpOriginalInvoiceNumber = null
        } else {
          _tmpOriginalInvoiceNumber = _stmt.getText(_columnIndexOfOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceDate)) {
          _tmpOriginalInvoiceDate = null
        } else {
          _tmpOriginalInvoiceDate = _stmt.getLong(_columnIndexOfOriginalInvoiceDate)
        }
        val _tmpRequiresDelivery: Boolean
        val _tmp: Int
        // The flag is stored as an integer, and any nonzero value reads as true.
        _tmp = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
        _tmpRequiresDelivery = _tmp != 0
        val _tmpSourceMemoId: String?
        if (_stmt.isNull(_columnIndexOfSourceMemoId)) {
          _tmpSourceMemoId = null
        } else {
          _tmpSourceMemoId = _stmt.getText(_columnIndexOfSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfConvertedToInvoiceId)) {
          _tmpConvertedToInvoiceId = null
        } else {
          _tmpConvertedToInvoiceId = _stmt.getText(_columnIndexOfConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String?
        if (_stmt.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = _stmt.getText(_columnIndexOfSyncFailureReason)
        }
        // Arguments are positional and must follow the InvoiceEntity constructor order. Adjacent
        // fields of the same type, such as the Double totals, would swap without a compile error.
        _item = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      // The statement is closed even if binding, a column lookup or a converter throws.
      _stmt.close()
    }
  }
}
