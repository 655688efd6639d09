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

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class InvoiceRegisterDao_Impl(
  __db: RoomDatabase,
) : InvoiceRegisterDao {
  private val __db: RoomDatabase = __db

  /**
   * A single converter instance is kept per DAO and reused for every bind and every row read.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Sync status is stored as text and is mapped back through this converter on every read.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Returns invoices whose type is in types, filtered by asOfDate. The type values fill the first
   * placeholders in list order, and the date takes the placeholder right after them.
   */
  private fun queryInvoicesByTypesUpToDate(
    _sql: String,
    types: List<InvoiceType>,
    _inputSize: Int,
    asOfDate: Long,
    _connection: SQLiteConnection,
  ): List<InvoiceEntity> {
    // The statement is prepared on the caller's connection and closed in the finally block. It is
    // released even when a lookup or converter throws partway through.
    val _statement: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      for (_item: InvoiceType in types) {
        // Types are bound as the same text that toInvoiceType reads back, so both directions of
        // the converter must agree for stored rows to match.
        val _tmp: String = __distroTypeConverters.fromInvoiceType(_item)
        _statement.bindText(_argIndex, _tmp)
        _argIndex++
      }
      // The date parameter follows the expanded list of type placeholders
      _argIndex = 1 + _inputSize
      // With three types, the types are bound at 1, 2 and 3 and the date at 4. _inputSize must
      // equal types.size, and the SQL must have exactly that many placeholders before the date
      // placeholder. An empty list binds only the date, at index 1.
      _statement.bindLong(_argIndex, asOfDate)
      // Column positions are looked up once, before any row is stepped. This throws if the query
      // does not return a column with this name, so every name below must appear in the SELECT.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_statement, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_statement, "partyId")
      val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_statement, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_statement, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_statement, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_statement, "subTotal")
      val _columnIndexOfCashDiscount: Int = getColumnIndexOrThrow(_statement, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_statement, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_statement, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_statement, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_statement, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_statement, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_statement, "syncStatus")
      val _columnIndexOfSchemeRebate: Int = getColumnIndexOrThrow(_statement, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_statement, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_statement, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_statement, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_statement, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_statement, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_statement, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_statement, "syncFailureReason")
      val _result: MutableList<InvoiceEntity> = mutableListOf<InvoiceEntity>()
      // When no row matches, the method returns an empty list rather than throwing.
      while (_statement.step()) {
        val _item_1: InvoiceEntity
        val _tmpId: String
        _tmpId = _statement.getText(_columnIndexOfId)
        val _tmpPartyId: String
        _tmpPartyId = _statement.getText(_columnIndexOfPartyId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _statement.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _statement.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp_1: String
        _tmp_1 = _statement.getText(_columnIndexOfType)
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp_1)
        val _tmpSubTotal: Double
        _tmpSubTotal = _statement.getDouble(_columnIndexOfSubTotal)
        val _tmpCashDiscount: Double
        _tmpCashDiscount = _statement.getDouble(_columnIndexOfCashDiscount)
        val _tmpTotalCgst: Double
        _tmpTotalCgst = _statement.getDouble(_columnIndexOfTotalCgst)
        val _tmpTotalSgst: Double
        _tmpTotalSgst = _statement.getDouble(_columnIndexOfTotalSgst)
        val _tmpTotalIgst: Double
        _tmpTotalIgst = _statement.getDouble(_columnIndexOfTotalIgst)
        val _tmpTaxTotal: Double
        _tmpTaxTotal = _statement.getDouble(_columnIndexOfTaxTotal)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _statement.getDouble(_columnIndexOfGrandTotal)
        val _tmpSyncStatus: SyncStatus
        val _tmp_2: String
        // syncStatus is read without a NULL check, like type, so every stored row must have a
        // status the converter accepts.
        _tmp_2 = _statement.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _statement.getDouble(_columnIndexOfSchemeRebate)
        val _tmpOriginalInvoiceId: String?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceId)) {
          _tmpOriginalInvoiceId = null
        } else {
          _tmpOriginalInvoiceId = _statement.getText(_columnIndexOfOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceNumber)) {
          _tmpOriginalInvoiceNumber = null
        } else {
          _tmpOriginalInvoiceNumber = _statement.getText(_columnIndexOfOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceDate)) {
          _tmpOriginalInvoiceDate = null
        } else {
          _tmpOriginalInvoiceDate = _statement.getLong(_columnIndexOfOriginalInvoiceDate)
        }
        val _tmpRequiresDelivery: Boolean
        val _tmp_3: Int
        _tmp_3 = _statement.getLong(_columnIndexOfRequiresDelivery).toInt()
        // The flag is stored as an integer: zero means false and any other value means true.
        _tmpRequiresDelivery = _tmp_3 != 0
        val _tmpSourceMemoId: String?
        if (_statement.isNull(_columnIndexOfSourceMemoId)) {
          _tmpSourceMemoId = null
        } else {
          _tmpSourceMemoId = _statement.getText(_columnIndexOfSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String?
        if (_statement.isNull(_columnIndexOfConvertedToInvoiceId)) {
          _tmpConvertedToInvoiceId = null
        } else {
          _tmpConvertedToInvoiceId = _statement.getText(_columnIndexOfConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String?
        if (_statement.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = _statement.getText(_columnIndexOfSyncFailureReason)
        }
        // The arguments are positional and must follow InvoiceEntity's constructor order. Swapping
        // two Double or String fields would still compile but store values in the wrong fields.
        _item_1 = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item_1)
      }
      return _result
    } finally {
      _statement.close()
    }
  }

  /**
   * Returns the invoices matched by the given range. Only two parameters are bound, and any other
   * filtering lives in _sql.
   */
  private fun queryBusinessSalesInRange(
    _sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<InvoiceEntity> {
    val _statement: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // startDate binds to the first placeholder and endDate to the second. Passing them in the
      // other order would swap the bounds of the range.
      _statement.bindLong(_argIndex, startDate)
      _argIndex = 2
      _statement.bindLong(_argIndex, endDate)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_statement, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_statement, "partyId")
      val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_statement, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_statement, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_statement, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_statement, "subTotal")
      val _columnIndexOfCashDiscount: Int = getColumnIndexOrThrow(_statement, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_statement, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_statement, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_statement, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_statement, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_statement, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_statement, "syncStatus")
      val _columnIndexOfSchemeRebate: Int = getColumnIndexOrThrow(_statement, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_statement, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_statement, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_statement, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_statement, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_statement, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_statement, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_statement, "syncFailureReason")
      val _result: MutableList<InvoiceEntity> = mutableListOf<InvoiceEntity>()
      while (_statement.step()) {
        val _item: InvoiceEntity
        val _tmpId: String
        _tmpId = _statement.getText(_columnIndexOfId)
        val _tmpPartyId: String
        _tmpPartyId = _statement.getText(_columnIndexOfPartyId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _statement.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _statement.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = _statement.getText(_columnIndexOfType)
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
        val _tmpSubTotal: Double
        _tmpSubTotal = _statement.getDouble(_columnIndexOfSubTotal)
        val _tmpCashDiscount: Double
        _tmpCashDiscount = _statement.getDouble(_columnIndexOfCashDiscount)
        val _tmpTotalCgst: Double
        _tmpTotalCgst = _statement.getDouble(_columnIndexOfTotalCgst)
        val _tmpTotalSgst: Double
        _tmpTotalSgst = _statement.getDouble(_columnIndexOfTotalSgst)
        val _tmpTotalIgst: Double
        _tmpTotalIgst = _statement.getDouble(_columnIndexOfTotalIgst)
        val _tmpTaxTotal: Double
        _tmpTaxTotal = _statement.getDouble(_columnIndexOfTaxTotal)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _statement.getDouble(_columnIndexOfGrandTotal)
        val _tmpSyncStatus: SyncStatus
        val _tmp_1: String
        _tmp_1 = _statement.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _statement.getDouble(_columnIndexOfSchemeRebate)
        val _tmpOriginalInvoiceId: String?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceId)) {
          _tmpOriginalInvoiceId = null
        } else {
          _tmpOriginalInvoiceId = _statement.getText(_columnIndexOfOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceNumber)) {
          _tmpOriginalInvoiceNumber = null
        } else {
          _tmpOriginalInvoiceNumber = _statement.getText(_columnIndexOfOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceDate)) {
          _tmpOriginalInvoiceDate = null
        } else {
          _tmpOriginalInvoiceDate = _statement.getLong(_columnIndexOfOriginalInvoiceDate)
        }
        val _tmpRequiresDelivery: Boolean
        val _tmp_2: Int
        // Reads the delivery flag the same way as in queryInvoicesByTypesUpToDate: zero is false
        // and any other value is true.
        _tmp_2 = _statement.getLong(_columnIndexOfRequiresDelivery).toInt()
        _tmpRequiresDelivery = _tmp_2 != 0
        val _tmpSourceMemoId: String?
        if (_statement.isNull(_columnIndexOfSourceMemoId)) {
          _tmpSourceMemoId = null
        } else {
          _tmpSourceMemoId = _statement.getText(_columnIndexOfSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String?
        if (_statement.isNull(_columnIndexOfConvertedToInvoiceId)) {
          _tmpConvertedToInvoiceId = null
        } else {
          _tmpConvertedToInvoiceId = _statement.getText(_columnIndexOfConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String?
        if (_statement.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = _statement.getText(_columnIndexOfSyncFailureReason)
        }
        _item = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      _statement.close()
    }
  }

  /**
   * Computes the four turnover totals for the range and expects exactly one result row.
   */
  private fun queryTurnoverReconciliation(
    _sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): TurnoverReconciliation {
    val _statement: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The start and end dates use the same placeholder order as queryBusinessSalesInRange.
      _statement.bindLong(_argIndex, startDate)
      _argIndex = 2
      _statement.bindLong(_argIndex, endDate)
      // These columns are read by position, not by name, so the SELECT must list the four sums in
      // this order. Reordering the SQL would silently swap the fields.
      val _columnIndexOfBusinessTurnover: Int = 0
      val _columnIndexOfMemoTurnover: Int = 1
      val _columnIndexOfConvertedMemoTurnover: Int = 2
      val _columnIndexOfGstTurnover: Int = 3
      val _result: TurnoverReconciliation
      // Only the first row is read. Any further rows are ignored.
      if (_statement.step()) {
        val _tmpBusinessTurnover: Double
        _tmpBusinessTurnover = _statement.getDouble(_columnIndexOfBusinessTurnover)
        val _tmpMemoTurnover: Double
        _tmpMemoTurnover = _statement.getDouble(_columnIndexOfMemoTurnover)
        val _tmpConvertedMemoTurnover: Double
        _tmpConvertedMemoTurnover = _statement.getDouble(_columnIndexOfConvertedMemoTurnover)
        val _tmpGstTurnover: Double
        _tmpGstTurnover = _statement.getDouble(_columnIndexOfGstTurnover)
        // Argument order follows TurnoverReconciliation's constructor: business, memo, converted
        // memo, then GST turnover.
        _result = TurnoverReconciliation(_tmpBusinessTurnover,_tmpMemoTurnover,_tmpConvertedMemoTurnover,_tmpGstTurnover)
      } else {
        // If no row comes back, this throws IllegalStateException instead of returning a default,
        // so callers never get an empty reconciliation.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type 'com.brarivex.app.database.dao.TurnoverReconciliation'.")
      }
      return _result
    } finally {
      _statement.close()
    }
  }

}
