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

// Private query helpers that run prepared statements on a connection
// and map invoice rows, including party names and sales invoice lookups.
public class InvoiceRegisterDao_Impl(
  __db: RoomDatabase,
) : InvoiceRegisterDao {
  private val __db: RoomDatabase

  /**
   * One converter instance serves every row and every query in this DAO.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  init {
    this.__db = __db
  }

  /**
   * Returns one string per row, in the order the query produces them, and an empty list when
   * nothing matches. The arguments fill the placeholders in order: type, then startDate, then
   * endDate.
   */
  private fun __query_com_brarivex_app_database_dao_InvoiceRegisterDao_Impl_partyNamesInRangeQuery__1(_connection: SQLiteConnection, sql: String, type: InvoiceType, startDate: Long, endDate: Long): List<String> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      // The type filter is bound as text through the same converter that reads the column back.
      // Stored rows and this argument must share that encoding, or no row matches.
      val _tmp: String = __distroTypeConverters.fromInvoiceType(type)
      // Bind positions start at 1 and must match the order of the placeholders in sql.
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 3
      _stmt.bindLong(_argIndex, endDate)
      val _result: MutableList<String> = mutableListOf()
      while (_stmt.step()) {
        val _item: String
        // Only column 0 is read, so the query must put the party name first in its select list.
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      return _result
    } finally {
      // Runs whether the method returns or throws during binding, stepping or conversion, so the
      // prepared statement is always closed.
      _stmt.close()
    }
  }

  /**
   * Maps rows the same way as allSalesInvoicesForPartyQuery, with partyId bound first and limit
   * second.
   */
  private fun __query_com_brarivex_app_database_dao_InvoiceRegisterDao_Impl_recentSalesInvoicesForPartyQuery__7(_connection: SQLiteConnection, sql: String, partyId: String, limit: Int): List<InvoiceEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, partyId)
      _argIndex = 2
      // limit is widened to Long because SQLite binds integers as 64-bit values; a value like 20
      // binds unchanged.
      _stmt.bindLong(_argIndex, limit.toLong())
      // Column positions are looked up by name once, before any row is stepped, so the query may
      // list columns in any order. If any name below is missing from the result, this throws
      // before a row is read.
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
        // Columns read without an isNull check are expected to hold a value in every row.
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
        // The type is stored as text and turned back into an InvoiceType, so the stored text must
        // be one the converter accepts.
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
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
        // syncStatus goes through its own converter class, separate from the one used for the
        // invoice type.
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
        // Optional columns are tested with isNull before reading, so an absent value becomes null
        // rather than a default.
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
        // isNull is checked first because SQLite reads a NULL integer as 0, which getLong could
        // not tell apart from a real date of 0. With the check, a missing date stays null.
        val _tmpOriginalInvoiceDate: Long?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceDate)) {
          _tmpOriginalInvoiceDate = null
        } else {
          _tmpOriginalInvoiceDate = _stmt.getLong(_columnIndexOfOriginalInvoiceDate)
        }
        val _tmpRequiresDelivery: Boolean
        val _tmp_2: Int
        // requiresDelivery is kept as an integer, and any non-zero value counts as true. For
        // example, 1 or 2 gives true and 0 gives false.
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
        // Arguments are positional and must follow InvoiceEntity's constructor parameter order.
        // Swapping two Double totals such as totalCgst and totalSgst would still compile but put
        // each value in the wrong field.
        _item = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns every matching row for partyId with no cap, each mapped field by field into an
   * InvoiceEntity. An unmatched partyId gives an empty list.
   */
  private fun __query_com_brarivex_app_database_dao_InvoiceRegisterDao_Impl_allSalesInvoicesForPartyQuery__9(_connection: SQLiteConnection, sql: String, partyId: String): List<InvoiceEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, partyId)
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
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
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
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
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
        _item = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
