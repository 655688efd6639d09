package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.InvoiceEntity

// Private helpers that run the invoice queries on a SQLite connection and map each row to an
// invoice entity, an order-invoice link, a flag or a count.
public class InvoiceRegisterDao_Impl(
  __db: RoomDatabase,
) : InvoiceRegisterDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }


  /**
   * A single converter instance is created with the DAO and reused by every query that maps the
   * type column.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()


  /**
   * Shared in the same way for the syncStatus column.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Runs the per-order invoice query with orderId bound to the first placeholder and returns every
   * row as an InvoiceEntity in the order the SQL yields them. No rows give an empty list.
   */
  private fun queryInvoicesForOrder(
    _sql: String,
    orderId: String,
    dao: InvoiceRegisterDao_Impl,
    _connection: SQLiteConnection,
  ): List<InvoiceEntity> {
    // Each helper prepares its own statement on the given connection and closes it before
    // returning, so no statement outlives the call.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Placeholders are numbered from 1, not 0.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, orderId)
      // Columns are looked up by name once, before stepping, so the SQL may select them in any
      // order. Each lookup throws if the query does not return a column of that name, so every
      // entity field must stay in the select list.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
      val _columnIndexOfInvoiceNumber: Int =
          getColumnIndexOrThrow(_stmt, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_stmt, "subTotal")
      val _columnIndexOfCashDiscount: Int =
          getColumnIndexOrThrow(_stmt, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_stmt, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_stmt, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_stmt, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfSchemeRebate: Int =
          getColumnIndexOrThrow(_stmt, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int =
          getColumnIndexOrThrow(_stmt, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int =
          getColumnIndexOrThrow(_stmt, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int =
          getColumnIndexOrThrow(_stmt, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int =
          getColumnIndexOrThrow(_stmt, "syncFailureReason")
      val _result: MutableList<InvoiceEntity> = mutableListOf<InvoiceEntity>()
      // One entity per stepped row; step returns false once the rows are exhausted.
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
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        // Converters are reached through the dao argument; both are held in fields, so one
        // instance serves every row.
        _tmpType = dao.__distroTypeConverters.toInvoiceType(_tmp)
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
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_1)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
        // Nullable columns are checked with isNull first. SQLite reads a NULL as 0 through
        // getLong, so an absent originalInvoiceDate would otherwise come back as 0 rather than
        // null.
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
        // Stored as an integer: 0 maps to false and any other value, such as 1 or 2, maps to true.
        val _tmpRequiresDelivery: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
        _tmpRequiresDelivery = _tmp_2 != 0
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
        // Arguments are positional and must follow the InvoiceEntity constructor order; two
        // adjacent Double or String? values swapped here would still compile.
        _item =
            InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      // Runs on every exit, including a throw from a column lookup or converter, so the prepared
      // statement is always released.
      _stmt.close()
    }
  }

  /**
   * Returns (orderId, invoiceId) pairs whose bounds come from startMs and endMs. Whether each
   * bound is inclusive is set by the SQL, not here.
   */
  private fun queryOrderInvoiceLinksInRange(
    _sql: String,
    startMs: Long,
    endMs: Long,
    _connection: SQLiteConnection,
  ): List<OrderInvoiceLink> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // startMs fills placeholder 1 and endMs fills placeholder 2; passing them the other way
      // round would invert the range.
      _stmt.bindLong(_argIndex, startMs)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endMs)
      // Fixed positions rather than name lookup: the SQL must select the order id first and the
      // invoice id second, or the two fields are swapped silently.
      val _columnIndexOfOrderId: Int = 0
      val _columnIndexOfInvoiceId: Int = 1
      val _result: MutableList<OrderInvoiceLink> = mutableListOf<OrderInvoiceLink>()
      while (_stmt.step()) {
        val _item: OrderInvoiceLink
        val _tmpOrderId: String
        _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
        val _tmpInvoiceId: String
        _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
        _item = OrderInvoiceLink(_tmpOrderId,_tmpInvoiceId)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same pairing as the range query, filtered by employeeId bound to the single placeholder; no
   * match gives an empty list.
   */
  private fun queryOrderInvoiceLinksForEmployee(
    _sql: String,
    employeeId: String,
    _connection: SQLiteConnection,
  ): List<OrderInvoiceLink> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, employeeId)
      // Relies on the select list putting the order id at position 0 and the invoice id at 1.
      val _columnIndexOfOrderId: Int = 0
      val _columnIndexOfInvoiceId: Int = 1
      val _result: MutableList<OrderInvoiceLink> = mutableListOf<OrderInvoiceLink>()
      while (_stmt.step()) {
        val _item: OrderInvoiceLink
        val _tmpOrderId: String
        _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
        val _tmpInvoiceId: String
        _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
        _item = OrderInvoiceLink(_tmpOrderId,_tmpInvoiceId)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads at most one row. No match returns null, and any rows after the first are ignored, so a
   * query matching several invoices yields whichever the SQL returns first.
   */
  private fun queryInvoiceById(
    _sql: String,
    invoiceId: String,
    dao: InvoiceRegisterDao_Impl,
    _connection: SQLiteConnection,
  ): InvoiceEntity? {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, invoiceId)
      // Column indices are resolved by name, as in the per-order query, and throw if a column is
      // missing.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
      val _columnIndexOfInvoiceNumber: Int =
          getColumnIndexOrThrow(_stmt, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_stmt, "subTotal")
      val _columnIndexOfCashDiscount: Int =
          getColumnIndexOrThrow(_stmt, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_stmt, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_stmt, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_stmt, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfSchemeRebate: Int =
          getColumnIndexOrThrow(_stmt, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int =
          getColumnIndexOrThrow(_stmt, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int =
          getColumnIndexOrThrow(_stmt, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int =
          getColumnIndexOrThrow(_stmt, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int =
          getColumnIndexOrThrow(_stmt, "syncFailureReason")
      val _result: InvoiceEntity?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = dao.__distroTypeConverters.toInvoiceType(_tmp)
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
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_1)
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
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
        _tmpRequiresDelivery = _tmp_2 != 0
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
        _result =
            InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
      } else {
        // Reached when the query matches nothing, so callers see null instead of an exception.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Treats the first column of the first row as a flag: any nonzero value, for example a count of
   * 3, gives true.
   */
  private fun queryHasAnyInvoiceForParty(
    _sql: String,
    partyId: String,
    _connection: SQLiteConnection,
  ): Boolean {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, partyId)
      val _result: Boolean
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp != 0
      } else {
        // An empty result means no invoice was found for partyId, so false.
        _result = false
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Takes no arguments and returns the first column of the first row as the count.
   */
  private fun queryPendingInvoiceCount(_sql: String, _connection: SQLiteConnection): Int {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        // The Long is narrowed to Int; counts within Int range, such as 42, pass through
        // unchanged.
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        // With no row the count is 0, matching an empty table.
        _result = 0
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
