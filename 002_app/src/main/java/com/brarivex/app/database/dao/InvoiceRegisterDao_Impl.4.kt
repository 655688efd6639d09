package com.brarivex.app.database.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity

/*
 * Private query helpers that run prepared statements on a connection and map
 * the result rows to entities, using the type and status converters.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
class InvoiceRegisterDao_Impl(
  private val distroTypeConverters: DistroTypeConverters,
  private val distroStatusConverters: DistroStatusConverters,
) : InvoiceRegisterDao {

  /**
   * These helpers take the connection from the caller and never open or close it, but each
   * prepares and closes its own statement. The DAO is passed in as _ktdao so the companion can
   * reach the instance's converters.
   */
  public companion object {
    /**
     * Returns every row of sql for the given bounds as InvoiceEntity values, in the order the
     * query produces them, or an empty list when none match.
     */
    private fun querySalesRegisterInRange(
      sql: String,
      startDate: Long,
      endDate: Long,
      _ktdao: InvoiceRegisterDao_Impl,
      _connection: SQLiteConnection,
    ): List<InvoiceEntity> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        // Parameters are 1-based: the first placeholder in sql receives startDate and the second
        // endDate, so the placeholders must appear in that order.
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        // Each column is resolved by name once, before the loop. A missing column throws here
        // before any row is read, and the order of columns in the SELECT does not matter.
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
        val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceNumber")
        val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceDate")
        val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
        val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
        val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "convertedToInvoiceId")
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
          _tmpType = _ktdao.distroTypeConverters.toInvoiceType(_tmp)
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
          _tmpSyncStatus = _ktdao.distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpSchemeRebate: Double
          _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
          // Nullable columns are checked with isNull before reading, while the non-null columns
          // above are read directly.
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
          // The flag is stored as an integer, and any non-zero value reads as true: 2 gives true
          // and 0 gives false.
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
          // Arguments are positional, so this order must match the InvoiceEntity constructor
          // exactly. Swapping two fields of the same type, such as totalCgst and totalSgst, still
          // compiles.
          _item =
              InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Returns the first column of each row as text, so the query must put the party name in column
     * 0. Rows keep query order, and duplicates are not removed here.
     */
    private fun querySalesRegisterPartyNamesInRange(
      sql: String,
      startDate: Long,
      endDate: Long,
      _connection: SQLiteConnection,
    ): List<String> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Reads columns by position, not by name: the SQL must select the invoice id first and the
     * memo number second, or the two values land in the wrong fields. Both are read as non-null
     * text, and no rows gives an empty list.
     */
    private fun queryMemoConversionSources(sql: String, _connection: SQLiteConnection):
        List<MemoConversionSource> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        // Fixed positions 0 and 1 have no name lookup, so a reordered SELECT is not caught here.
        val _columnIndexOfInvoiceId: Int = 0
        val _columnIndexOfMemoNumber: Int = 1
        val _result: MutableList<MemoConversionSource> = mutableListOf()
        while (_stmt.step()) {
          val _item: MemoConversionSource
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpMemoNumber: String
          _tmpMemoNumber = _stmt.getText(_columnIndexOfMemoNumber)
          _item = MemoConversionSource(_tmpInvoiceId,_tmpMemoNumber)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * This has the same shape as querySalesRegisterPartyNamesInRange: two bound Long values, then
     * the first column read as text per row.
     */
    private fun queryBusinessSalesPartyNamesInRange(
      sql: String,
      startDate: Long,
      endDate: Long,
      _connection: SQLiteConnection,
    ): List<String> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Binds invoiceId to the single placeholder and maps each line row to InvoiceItemEntity; an id
     * with no lines yields an empty list.
     */
    private fun queryInvoiceLines(
      sql: String,
      invoiceId: String,
      _ktdao: InvoiceRegisterDao_Impl,
      _connection: SQLiteConnection,
    ): List<InvoiceItemEntity> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRate: Int = getColumnIndexOrThrow(_stmt, "rate")
        val _columnIndexOfDiscountPercentage: Int = getColumnIndexOrThrow(_stmt,
            "discountPercentage")
        val _columnIndexOfDiscountAmount: Int = getColumnIndexOrThrow(_stmt, "discountAmount")
        val _columnIndexOfTaxableAmount: Int = getColumnIndexOrThrow(_stmt, "taxableAmount")
        val _columnIndexOfTaxPercent: Int = getColumnIndexOrThrow(_stmt, "taxPercent")
        val _columnIndexOfCgst: Int = getColumnIndexOrThrow(_stmt, "cgst")
        val _columnIndexOfSgst: Int = getColumnIndexOrThrow(_stmt, "sgst")
        val _columnIndexOfIgst: Int = getColumnIndexOrThrow(_stmt, "igst")
        val _columnIndexOfTaxAmount: Int = getColumnIndexOrThrow(_stmt, "taxAmount")
        val _columnIndexOfLineTotal: Int = getColumnIndexOrThrow(_stmt, "lineTotal")
        val _columnIndexOfUom: Int = getColumnIndexOrThrow(_stmt, "uom")
        val _columnIndexOfMrp: Int = getColumnIndexOrThrow(_stmt, "mrp")
        val _columnIndexOfSellingPrice: Int = getColumnIndexOrThrow(_stmt, "sellingPrice")
        val _columnIndexOfSourceOrderItemId: Int = getColumnIndexOrThrow(_stmt, "sourceOrderItemId")
        val _columnIndexOfUomConversion: Int = getColumnIndexOrThrow(_stmt, "uomConversion")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfAppliedSchemeId: Int = getColumnIndexOrThrow(_stmt, "appliedSchemeId")
        val _columnIndexOfReturnReason: Int = getColumnIndexOrThrow(_stmt, "returnReason")
        val _columnIndexOfCessAmount: Int = getColumnIndexOrThrow(_stmt, "cessAmount")
        val _columnIndexOfLineOfferAmount: Int = getColumnIndexOrThrow(_stmt, "lineOfferAmount")
        val _result: MutableList<InvoiceItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: InvoiceItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpQuantity: Int
          // toInt keeps only the low 32 bits, so a stored value above Int.MAX_VALUE wraps; for
          // example 4294967297 becomes 1.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmpDiscountPercentage: Double
          _tmpDiscountPercentage = _stmt.getDouble(_columnIndexOfDiscountPercentage)
          val _tmpDiscountAmount: Double
          _tmpDiscountAmount = _stmt.getDouble(_columnIndexOfDiscountAmount)
          val _tmpTaxableAmount: Double
          _tmpTaxableAmount = _stmt.getDouble(_columnIndexOfTaxableAmount)
          val _tmpTaxPercent: Double
          _tmpTaxPercent = _stmt.getDouble(_columnIndexOfTaxPercent)
          val _tmpCgst: Double
          _tmpCgst = _stmt.getDouble(_columnIndexOfCgst)
          val _tmpSgst: Double
          _tmpSgst = _stmt.getDouble(_columnIndexOfSgst)
          val _tmpIgst: Double
          _tmpIgst = _stmt.getDouble(_columnIndexOfIgst)
          val _tmpTaxAmount: Double
          _tmpTaxAmount = _stmt.getDouble(_columnIndexOfTaxAmount)
          val _tmpLineTotal: Double
          _tmpLineTotal = _stmt.getDouble(_columnIndexOfLineTotal)
          val _tmpUom: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          _tmpUom = _ktdao.distroStatusConverters.toUom(_tmp)
          val _tmpMrp: Double
          _tmpMrp = _stmt.getDouble(_columnIndexOfMrp)
          val _tmpSellingPrice: Double
          _tmpSellingPrice = _stmt.getDouble(_columnIndexOfSellingPrice)
          val _tmpSourceOrderItemId: String?
          if (_stmt.isNull(_columnIndexOfSourceOrderItemId)) {
            _tmpSourceOrderItemId = null
          } else {
            _tmpSourceOrderItemId = _stmt.getText(_columnIndexOfSourceOrderItemId)
          }
          val _tmpUomConversion: Int
          // The same narrowing to Int applies as for quantity.
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpCondition: ItemCondition
          // A null condition is passed through to the converter, which decides what a missing
          // value maps to and returns a non-null ItemCondition.
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCondition)
          }
          _tmpCondition = _ktdao.distroTypeConverters.toItemCondition(_tmp_1)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = _ktdao.distroStatusConverters.toSyncStatus(_tmp_2)
          val _tmpAppliedSchemeId: String?
          if (_stmt.isNull(_columnIndexOfAppliedSchemeId)) {
            _tmpAppliedSchemeId = null
          } else {
            _tmpAppliedSchemeId = _stmt.getText(_columnIndexOfAppliedSchemeId)
          }
          val _tmpReturnReason: ReturnReason
          // As with condition, a null reason goes to the converter, which returns a non-null
          // ReturnReason.
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfReturnReason)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfReturnReason)
          }
          _tmpReturnReason = _ktdao.distroTypeConverters.toReturnReason(_tmp_3)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          val _tmpLineOfferAmount: Double
          _tmpLineOfferAmount = _stmt.getDouble(_columnIndexOfLineOfferAmount)
          // The same positional rule applies to InvoiceItemEntity, where the many Double amounts
          // in a row are easy to swap without a compile error.
          _item =
              InvoiceItemEntity(_tmpId,_tmpInvoiceId,_tmpBatchId,_tmpQuantity,_tmpRate,_tmpDiscountPercentage,_tmpDiscountAmount,_tmpTaxableAmount,_tmpTaxPercent,_tmpCgst,_tmpSgst,_tmpIgst,_tmpTaxAmount,_tmpLineTotal,_tmpUom,_tmpMrp,_tmpSellingPrice,_tmpSourceOrderItemId,_tmpUomConversion,_tmpCondition,_tmpSyncStatus,_tmpAppliedSchemeId,_tmpReturnReason,_tmpCessAmount,_tmpLineOfferAmount)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
