/*
 * Reads a party's ledger data from the Room database: the party row, invoices and sales memos,
 * collections, write-off allocations, supplier payments and invoice lines, each mapped column by
 * column into its entity class. One-shot reads go through performSuspending on a read-only
 * connection. getAllActiveParties and the observe*Revision methods instead return Flows from
 * createFlow, which re-run their query whenever a named table changes. Range readers pair with
 * sum*Before readers: a range uses inclusive BETWEEN bounds and a sum uses a strict less-than
 * bound, so when both get the same date each row lands in exactly one of them. Enum columns are
 * stored as text and turned into enums by the two converter instances the class holds; apart from
 * those and the database, no state is shared between calls.
 */
package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.InvoiceLineWithDetails
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.SupplierPaymentEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * LocalVariableName is silenced because every local variable and field in this class begins with
 * one or two underscores, which the naming check would otherwise flag on almost every line.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class PartyLedgerDao_Impl(
  __db: RoomDatabase,
) : PartyLedgerDao {
  /**
   * Every query in the class runs against this database, both the suspending one-shot reads and
   * the table-watching Flows. It is assigned once in init and never reassigned afterwards.
   */
  private val __db: RoomDatabase

  /**
   * Turns text columns into PartyType, GstRegistrationType, SyncStatus, CustomerChannel and Uom
   * values. A single instance is created with the object and reused by every method, including
   * each re-run of a Flow query.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Handles the remaining enum columns: IndianState, InvoiceType, PaymentMode, AllocationKind,
   * WriteOffReason, ItemCondition and ReturnReason. It also turns an InvoiceType parameter into
   * the text that gets bound into a query, so binding and reading go through the same class.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()
  /**
   * Inside init, the bare name __db refers to the constructor parameter, which shadows the
   * property. The explicit this. on the left is therefore what stores the argument into the field.
   */
  init {
    this.__db = __db
  }

  /**
   * Looks up one party by its id and returns null when no row matches. The SQL has no LIMIT, but
   * the statement is stepped only once, so if several rows ever matched, only the first would be
   * read and the rest ignored.
   */
  public override suspend fun getPartyById(partyId: String): PartyEntity? {
    val _sql: String = "SELECT * FROM parties WHERE id = ?"
    // The true argument asks for a read-only connection and the false argument runs the block
    // outside a transaction. Whatever the block returns becomes this function's result when the
    // suspended call resumes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement on every way out of the try. That includes
      // a normal return, a missing column in the lookups below, and an exception thrown by a
      // converter.
      try {
        // Bind positions are 1-based, so the single placeholder in the SQL is position 1. Column
        // positions read later are 0-based, and the sum queries below read their result from
        // column 0.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        // Each column position is looked up by name once, before any row is read. If a name is
        // absent from the result set, getColumnIndexOrThrow throws here instead of silently
        // reading a different column, so a renamed schema column shows up on the first call.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfRouteId: Int = getColumnIndexOrThrow(_stmt, "routeId")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfGstRegistrationType: Int = getColumnIndexOrThrow(_stmt,
            "gstRegistrationType")
        val _columnIndexOfGstin: Int = getColumnIndexOrThrow(_stmt, "gstin")
        val _columnIndexOfCreditLimit: Int = getColumnIndexOrThrow(_stmt, "creditLimit")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "openingBalance")
        val _columnIndexOfPendingBalance: Int = getColumnIndexOrThrow(_stmt, "pendingBalance")
        val _columnIndexOfPanNumber: Int = getColumnIndexOrThrow(_stmt, "panNumber")
        val _columnIndexOfDlNumber: Int = getColumnIndexOrThrow(_stmt, "dlNumber")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfFssaiNumber: Int = getColumnIndexOrThrow(_stmt, "fssaiNumber")
        val _columnIndexOfTradeLicenseNumber: Int = getColumnIndexOrThrow(_stmt,
            "tradeLicenseNumber")
        val _columnIndexOfBeatSequence: Int = getColumnIndexOrThrow(_stmt, "beatSequence")
        val _columnIndexOfCreatedByEmployeeId: Int = getColumnIndexOrThrow(_stmt,
            "createdByEmployeeId")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _columnIndexOfPartyCode: Int = getColumnIndexOrThrow(_stmt, "partyCode")
        val _columnIndexOfQuietAfterDays: Int = getColumnIndexOrThrow(_stmt, "quietAfterDays")
        val _result: PartyEntity?
        if (_stmt.step()) {
          val _tmpId: String
          // Fields that are non-nullable in PartyEntity are read directly, with no isNull check.
          // Nullable ones such as routeId, state and partyCode are tested for SQL NULL first, so
          // they become Kotlin null instead of being read as text.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: PartyType
          val _tmpTypeText: String
          _tmpTypeText = _stmt.getText(_columnIndexOfType)
          // The party type is stored as text and converted by toPartyType. Whatever that converter
          // does with text it does not recognise decides the outcome for an odd row.
          _tmpType = __distroStatusConverters.toPartyType(_tmpTypeText)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpRouteId: String?
          if (_stmt.isNull(_columnIndexOfRouteId)) {
            _tmpRouteId = null
          } else {
            _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpState: IndianState?
          val _tmpStateText: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmpStateText = null
          } else {
            _tmpStateText = _stmt.getText(_columnIndexOfState)
          }
          // state stays nullable all the way through. A NULL column sends null into toIndianState,
          // and the converter's answer is stored unchanged, so the null case is decided by the
          // converter rather than here.
          _tmpState = __distroTypeConverters.toIndianState(_tmpStateText)
          val _tmpGstRegistrationType: GstRegistrationType
          val _tmpGstRegistrationTypeText: String
          _tmpGstRegistrationTypeText = _stmt.getText(_columnIndexOfGstRegistrationType)
          _tmpGstRegistrationType =
              __distroStatusConverters.toGstRegistrationType(_tmpGstRegistrationTypeText)
          val _tmpGstin: String
          _tmpGstin = _stmt.getText(_columnIndexOfGstin)
          val _tmpCreditLimit: Double
          // Money columns such as creditLimit and the two balances come back as Double exactly as
          // stored. No rounding or scaling happens in this method.
          _tmpCreditLimit = _stmt.getDouble(_columnIndexOfCreditLimit)
          val _tmpOpeningBalance: Double
          _tmpOpeningBalance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpPendingBalance: Double
          _tmpPendingBalance = _stmt.getDouble(_columnIndexOfPendingBalance)
          val _tmpPanNumber: String
          _tmpPanNumber = _stmt.getText(_columnIndexOfPanNumber)
          val _tmpDlNumber: String
          _tmpDlNumber = _stmt.getText(_columnIndexOfDlNumber)
          val _tmpIsActive: Boolean
          val _tmp: Int
          // isActive is stored as an integer flag. Any non-zero value reads as true, so a stored 1
          // gives true and a stored 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmpSyncStatusText: String
          _tmpSyncStatusText = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmpSyncStatusText)
          val _tmpChannel: CustomerChannel
          val _tmpChannelText: String
          _tmpChannelText = _stmt.getText(_columnIndexOfChannel)
          _tmpChannel = __distroStatusConverters.toCustomerChannel(_tmpChannelText)
          val _tmpFssaiNumber: String
          _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
          val _tmpTradeLicenseNumber: String
          _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
          val _tmpBeatSequence: Int
          // beatSequence is read as a Long and narrowed with toInt, which keeps only the low 32
          // bits. Values outside the Int range would therefore wrap instead of failing.
          _tmpBeatSequence = _stmt.getLong(_columnIndexOfBeatSequence).toInt()
          val _tmpCreatedByEmployeeId: String?
          if (_stmt.isNull(_columnIndexOfCreatedByEmployeeId)) {
            _tmpCreatedByEmployeeId = null
          } else {
            _tmpCreatedByEmployeeId = _stmt.getText(_columnIndexOfCreatedByEmployeeId)
          }
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            // A NULL createdAtMillis maps to null rather than to 0. Code using this field has to
            // tell "not recorded" apart from the epoch.
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          val _tmpPartyCode: String?
          if (_stmt.isNull(_columnIndexOfPartyCode)) {
            _tmpPartyCode = null
          } else {
            _tmpPartyCode = _stmt.getText(_columnIndexOfPartyCode)
          }
          val _tmpQuietAfterDays: Int?
          if (_stmt.isNull(_columnIndexOfQuietAfterDays)) {
            _tmpQuietAfterDays = null
          } else {
            // A NULL quietAfterDays stays null, which is different from a stored 0. Any stored
            // number is narrowed to Int, the same way beatSequence is.
            _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
          }
          // The 24 values are passed by position, so their order has to follow PartyEntity's
          // constructor exactly. Two swapped String arguments would still compile but would fill
          // the wrong fields.
          _result = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        } else {
          _result = null
        }
        // This label returns only from the lambda. The finally block still closes the statement
        // before the value reaches the caller of getPartyById.
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Streams every party whose isActive column holds exactly 1, sorted by name. createFlow watches
   * the parties table and runs the query again after each change to it, emitting a freshly built
   * list every time.
   */
  public override fun getAllActiveParties(): Flow<List<PartyEntity>> {
    val _sql: String = "SELECT * FROM parties WHERE isActive = 1 ORDER BY name ASC"
    // The false argument runs each re-query outside a transaction. The array lists the tables to
    // watch; because this query reads only parties, a write to any other table does not cause a
    // new emission.
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // A new statement is prepared on each run of the block and closed in finally, so nothing
      // carries over from one emission to the next.
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfRouteId: Int = getColumnIndexOrThrow(_stmt, "routeId")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfGstRegistrationType: Int = getColumnIndexOrThrow(_stmt,
            "gstRegistrationType")
        val _columnIndexOfGstin: Int = getColumnIndexOrThrow(_stmt, "gstin")
        val _columnIndexOfCreditLimit: Int = getColumnIndexOrThrow(_stmt, "creditLimit")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "openingBalance")
        val _columnIndexOfPendingBalance: Int = getColumnIndexOrThrow(_stmt, "pendingBalance")
        val _columnIndexOfPanNumber: Int = getColumnIndexOrThrow(_stmt, "panNumber")
        val _columnIndexOfDlNumber: Int = getColumnIndexOrThrow(_stmt, "dlNumber")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfFssaiNumber: Int = getColumnIndexOrThrow(_stmt, "fssaiNumber")
        val _columnIndexOfTradeLicenseNumber: Int = getColumnIndexOrThrow(_stmt,
            "tradeLicenseNumber")
        val _columnIndexOfBeatSequence: Int = getColumnIndexOrThrow(_stmt, "beatSequence")
        val _columnIndexOfCreatedByEmployeeId: Int = getColumnIndexOrThrow(_stmt,
            "createdByEmployeeId")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _columnIndexOfPartyCode: Int = getColumnIndexOrThrow(_stmt, "partyCode")
        val _columnIndexOfQuietAfterDays: Int = getColumnIndexOrThrow(_stmt, "quietAfterDays")
        // When no row qualifies, the Flow emits an empty list, never null. The list is built fresh
        // on each run, so callers can hold onto an earlier emission.
        val _result: MutableList<PartyEntity> = mutableListOf()
        // Each step moves to the next row in ascending name order, and the loop ends when step
        // returns false. Parties with equal names are not further sorted.
        while (_stmt.step()) {
          val _item: PartyEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: PartyType
          val _tmpTypeText: String
          _tmpTypeText = _stmt.getText(_columnIndexOfType)
          _tmpType = __distroStatusConverters.toPartyType(_tmpTypeText)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpRouteId: String?
          if (_stmt.isNull(_columnIndexOfRouteId)) {
            _tmpRouteId = null
          } else {
            _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpState: IndianState?
          val _tmpStateText: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmpStateText = null
          } else {
            _tmpStateText = _stmt.getText(_columnIndexOfState)
          }
          _tmpState = __distroTypeConverters.toIndianState(_tmpStateText)
          val _tmpGstRegistrationType: GstRegistrationType
          val _tmpGstRegistrationTypeText: String
          _tmpGstRegistrationTypeText = _stmt.getText(_columnIndexOfGstRegistrationType)
          _tmpGstRegistrationType =
              __distroStatusConverters.toGstRegistrationType(_tmpGstRegistrationTypeText)
          val _tmpGstin: String
          _tmpGstin = _stmt.getText(_columnIndexOfGstin)
          val _tmpCreditLimit: Double
          _tmpCreditLimit = _stmt.getDouble(_columnIndexOfCreditLimit)
          val _tmpOpeningBalance: Double
          _tmpOpeningBalance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpPendingBalance: Double
          _tmpPendingBalance = _stmt.getDouble(_columnIndexOfPendingBalance)
          val _tmpPanNumber: String
          _tmpPanNumber = _stmt.getText(_columnIndexOfPanNumber)
          val _tmpDlNumber: String
          _tmpDlNumber = _stmt.getText(_columnIndexOfDlNumber)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmpSyncStatusText: String
          _tmpSyncStatusText = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmpSyncStatusText)
          val _tmpChannel: CustomerChannel
          val _tmpChannelText: String
          _tmpChannelText = _stmt.getText(_columnIndexOfChannel)
          _tmpChannel = __distroStatusConverters.toCustomerChannel(_tmpChannelText)
          val _tmpFssaiNumber: String
          _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
          val _tmpTradeLicenseNumber: String
          _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
          val _tmpBeatSequence: Int
          _tmpBeatSequence = _stmt.getLong(_columnIndexOfBeatSequence).toInt()
          val _tmpCreatedByEmployeeId: String?
          if (_stmt.isNull(_columnIndexOfCreatedByEmployeeId)) {
            _tmpCreatedByEmployeeId = null
          } else {
            _tmpCreatedByEmployeeId = _stmt.getText(_columnIndexOfCreatedByEmployeeId)
          }
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          val _tmpPartyCode: String?
          if (_stmt.isNull(_columnIndexOfPartyCode)) {
            _tmpPartyCode = null
          } else {
            _tmpPartyCode = _stmt.getText(_columnIndexOfPartyCode)
          }
          val _tmpQuietAfterDays: Int?
          if (_stmt.isNull(_columnIndexOfQuietAfterDays)) {
            _tmpQuietAfterDays = null
          } else {
            _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
          }
          // Each row becomes a new PartyEntity using the same column-by-column mapping as
          // getPartyById. A schema change to parties has to be applied to both mappings.
          _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one party's invoices of the given type whose timestamp lies within the range,
   * inclusive at both ends, oldest first. For example, with startDate 1000 and endDate 2000, rows
   * at 1000 and at 2000 are both returned, while a row at 2001 is not.
   */
  public override suspend fun getInvoicesByPartyAndDateRange(
    partyId: String,
    type: InvoiceType,
    startDate: Long,
    endDate: Long,
  ): List<InvoiceEntity> {
    // trimMargin removes everything up to and including each '|' and drops the blank first and
    // last lines. The newlines and indentation that remain are plain whitespace to SQLite and do
    // not change the query.
    val _sql: String = """
        |
        |        SELECT * FROM invoices 
        |        WHERE partyId = ? AND type = ? 
        |        AND timestamp BETWEEN ? AND ? 
        |        ORDER BY timestamp ASC
        |    
        """.trimMargin()
    // Like every one-shot reader here, this uses a read-only connection with no transaction. Each
    // call sees whatever has been committed when its statement runs.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        // The enum parameter is converted with fromInvoiceType into the same text form the type
        // column holds, so the equality test compares text with text. toInvoiceType, used further
        // down, performs the reverse mapping.
        val _tmpTypeText: String = __distroTypeConverters.fromInvoiceType(type)
        _stmt.bindText(_argIndex, _tmpTypeText)
        // Placeholders are filled left to right: partyId, the type text, then the lower and upper
        // bound. Changing the order of conditions in the SQL would mean changing these positions
        // too.
        _argIndex = 3
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 4
        _stmt.bindLong(_argIndex, endDate)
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
        val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceId")
        val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceNumber")
        val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceDate")
        val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
        val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
        val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "convertedToInvoiceId")
        val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_stmt, "syncFailureReason")
        // No matching rows gives an empty list. The method never returns null.
        val _result: MutableList<InvoiceEntity> = mutableListOf()
        // Only timestamp is sorted, so invoices with equal timestamps come back in whatever order
        // SQLite produces.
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
          // Each of the original-invoice columns is checked for NULL on its own. Any mix of filled
          // and empty values in a row is carried into the entity as it is.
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
          _tmp = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
          // requiresDelivery follows the same integer-to-Boolean rule as the other flags: zero is
          // false and anything else is true.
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
          // The 21 values are passed by position in InvoiceEntity's constructor order.
          // getMemosByPartyAndDateRange and getInvoiceById repeat this same mapping.
          _item = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the same inclusive range as getInvoicesByPartyAndDateRange, but the type is fixed in
   * the SQL as the text 'SALES_MEMO'. Only rows whose stored type text is exactly that string
   * match; if the converter's text for the memo type differed, this query would return no rows.
   */
  public override suspend fun getMemosByPartyAndDateRange(
    partyId: String,
    startDate: Long,
    endDate: Long,
  ): List<InvoiceEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM invoices
        |        WHERE partyId = ? AND type = 'SALES_MEMO'
        |        AND timestamp BETWEEN ? AND ?
        |        ORDER BY timestamp ASC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // This query has only three placeholders because the type is written into the SQL, so the
        // range bounds sit at positions 2 and 3 instead of 3 and 4.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endDate)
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
        val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceId")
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
          val _tmpTypeText: String
          _tmpTypeText = _stmt.getText(_columnIndexOfType)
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
          // Rows are mapped column for column exactly as in getInvoicesByPartyAndDateRange, so the
          // returned type field comes from toInvoiceType applied to the stored text.
          _item = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Totals grandTotal over the party's sales memos dated strictly before beforeDate. Used together
   * with getMemosByPartyAndDateRange and the same date, a memo timestamped exactly at that date is
   * listed in the range but left out of this sum, so it is not counted twice.
   */
  public override suspend fun sumMemosBefore(partyId: String, beforeDate: Long): Double {
    // SUM over zero rows is NULL, and COALESCE turns that into 0.0. For example, memos of 300.0 at
    // 900 and 200.0 at 950 with beforeDate 1000 give 500.0; a party with no earlier memos gives
    // 0.0.
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(grandTotal), 0.0) FROM invoices
        |        WHERE partyId = ? AND type = 'SALES_MEMO' AND timestamp < ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, beforeDate)
        val _result: Double
        // An aggregate with no GROUP BY always yields exactly one row. The else branch is
        // therefore only a fallback that would also give 0.0.
        if (_stmt.step()) {
          val _tmp: Double
          // The query has a single unnamed result column, so its value is read by position 0
          // without a name lookup.
          _tmp = _stmt.getDouble(0)
          _result = _tmp
        } else {
          _result = 0.0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists a party's collections with timestamps in the inclusive range, oldest first. There is no
   * filter on handover or reversal state, so reversing rows and the rows they point to are both
   * returned.
   */
  public override suspend fun getCollectionsByPartyAndDateRange(
    partyId: String,
    startDate: Long,
    endDate: Long,
  ): List<CollectionEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM collections 
        |        WHERE partyId = ? 
        |        AND timestamp BETWEEN ? AND ? 
        |        ORDER BY timestamp ASC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound in order: partyId, then the lower and upper timestamp bounds.
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentMode: Int = getColumnIndexOrThrow(_stmt, "paymentMode")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsHandedOver: Int = getColumnIndexOrThrow(_stmt, "isHandedOver")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfProofImagePath: Int = getColumnIndexOrThrow(_stmt, "proofImagePath")
        val _columnIndexOfReferenceNumber: Int = getColumnIndexOrThrow(_stmt, "referenceNumber")
        val _columnIndexOfReversedCollectionId: Int = getColumnIndexOrThrow(_stmt,
            "reversedCollectionId")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfProofObjectKey: Int = getColumnIndexOrThrow(_stmt, "proofObjectKey")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<CollectionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CollectionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmpPaymentModeText: String
          _tmpPaymentModeText = _stmt.getText(_columnIndexOfPaymentMode)
          // paymentMode goes through __distroTypeConverters, while syncStatus in the same row uses
          // __distroStatusConverters. The two converter instances split the enums between them, so
          // each enum has to be read through the right one.
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmpPaymentModeText)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsHandedOver: Boolean
          val _tmp: Int
          // isHandedOver follows the integer-flag rule: 0 reads as false and any other value as
          // true.
          _tmp = _stmt.getLong(_columnIndexOfIsHandedOver).toInt()
          _tmpIsHandedOver = _tmp != 0
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpProofImagePath: String?
          if (_stmt.isNull(_columnIndexOfProofImagePath)) {
            _tmpProofImagePath = null
          } else {
            _tmpProofImagePath = _stmt.getText(_columnIndexOfProofImagePath)
          }
          val _tmpReferenceNumber: String?
          if (_stmt.isNull(_columnIndexOfReferenceNumber)) {
            _tmpReferenceNumber = null
          } else {
            _tmpReferenceNumber = _stmt.getText(_columnIndexOfReferenceNumber)
          }
          val _tmpReversedCollectionId: String?
          if (_stmt.isNull(_columnIndexOfReversedCollectionId)) {
            _tmpReversedCollectionId = null
          } else {
            // reversedCollectionId is null unless the row holds another collection's id. It is
            // read as text and is not checked against the collections table here.
            _tmpReversedCollectionId = _stmt.getText(_columnIndexOfReversedCollectionId)
          }
          val _tmpInvoiceId: String?
          if (_stmt.isNull(_columnIndexOfInvoiceId)) {
            _tmpInvoiceId = null
          } else {
            _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          }
          val _tmpProofObjectKey: String?
          if (_stmt.isNull(_columnIndexOfProofObjectKey)) {
            _tmpProofObjectKey = null
          } else {
            _tmpProofObjectKey = _stmt.getText(_columnIndexOfProofObjectKey)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmpSyncStatusText: String
          _tmpSyncStatusText = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmpSyncStatusText)
          // The 14 values are passed by position in CollectionEntity's constructor order.
          _item = CollectionEntity(_tmpId,_tmpEmployeeId,_tmpPartyId,_tmpAmount,_tmpPaymentMode,_tmpTimestamp,_tmpIsHandedOver,_tmpNotes,_tmpProofImagePath,_tmpReferenceNumber,_tmpReversedCollectionId,_tmpInvoiceId,_tmpProofObjectKey,_tmpSyncStatus)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters on supplierId and on the date column rather than timestamp. The range is inclusive at
   * both ends and the rows are ordered by date, oldest first.
   */
  public override suspend fun getSupplierPaymentsByDateRange(
    supplierId: String,
    startDate: Long,
    endDate: Long,
  ): List<SupplierPaymentEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM supplier_payments 
        |        WHERE supplierId = ? 
        |        AND date BETWEEN ? AND ? 
        |        ORDER BY date ASC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The supplier id fills position 1, followed by the two date bounds.
        _stmt.bindText(_argIndex, supplierId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVoucherNo: Int = getColumnIndexOrThrow(_stmt, "voucherNo")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentMode: Int = getColumnIndexOrThrow(_stmt, "paymentMode")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfRemarks: Int = getColumnIndexOrThrow(_stmt, "remarks")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<SupplierPaymentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupplierPaymentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVoucherNo: String
          _tmpVoucherNo = _stmt.getText(_columnIndexOfVoucherNo)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmpPaymentModeText: String
          _tmpPaymentModeText = _stmt.getText(_columnIndexOfPaymentMode)
          // Payment modes for supplier payments are read with the same toPaymentMode used for
          // collections, so both tables store the enum in the same text form.
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmpPaymentModeText)
          val _tmpReferenceNo: String?
          if (_stmt.isNull(_columnIndexOfReferenceNo)) {
            _tmpReferenceNo = null
          } else {
            _tmpReferenceNo = _stmt.getText(_columnIndexOfReferenceNo)
          }
          val _tmpRemarks: String?
          if (_stmt.isNull(_columnIndexOfRemarks)) {
            _tmpRemarks = null
          } else {
            _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmpSyncStatusText: String
          _tmpSyncStatusText = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmpSyncStatusText)
          // Nine values are passed by position in SupplierPaymentEntity's constructor order.
          // referenceNo and remarks may be null.
          _item = SupplierPaymentEntity(_tmpId,_tmpVoucherNo,_tmpSupplierId,_tmpDate,_tmpAmount,_tmpPaymentMode,_tmpReferenceNo,_tmpRemarks,_tmpSyncStatus)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The general form of sumMemosBefore: the invoice type is a parameter converted with
   * fromInvoiceType instead of a fixed literal. For example, invoices of the requested type of
   * 500.0 at 900, 250.0 at 950 and 100.0 at 1000, with beforeDate 1000, give 750.0; the row at
   * 1000 is left out by the strict less-than.
   */
  public override suspend fun sumInvoicesBefore(
    partyId: String,
    type: InvoiceType,
    beforeDate: Long,
  ): Double {
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(grandTotal), 0.0) FROM invoices
        |        WHERE partyId = ? AND type = ? AND timestamp < ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        // The type is bound as text at position 2, between partyId and the date bound, in the same
        // order as the WHERE clause.
        val _tmpTypeText: String = __distroTypeConverters.fromInvoiceType(type)
        _stmt.bindText(_argIndex, _tmpTypeText)
        _argIndex = 3
        _stmt.bindLong(_argIndex, beforeDate)
        val _result: Double
        // As with the other sums, the aggregate yields one row, and COALESCE guarantees that row
        // holds 0.0 rather than NULL when nothing matches.
        if (_stmt.step()) {
          val _tmp: Double
          _tmp = _stmt.getDouble(0)
          _result = _tmp
        } else {
          _result = 0.0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sums amount over all of a party's collections before beforeDate, whatever their payment mode,
   * handover or reversal state. Each row counts with the sign it is stored with.
   */
  public override suspend fun sumCollectionsBefore(partyId: String, beforeDate: Long): Double {
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(amount), 0.0) FROM collections
        |        WHERE partyId = ? AND timestamp < ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, beforeDate)
        val _result: Double
        // The one aggregate row is read at column 0. Zero matching collections give 0.0 through
        // the COALESCE.
        if (_stmt.step()) {
          val _tmp: Double
          _tmp = _stmt.getDouble(0)
          _result = _tmp
        } else {
          _result = 0.0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Adds up only allocations of kind 'WRITE_OFF'; other kinds in payment_allocations are not
   * included. The literal is compared with the stored kind text, which toAllocationKind reads back
   * elsewhere in this class.
   */
  public override suspend fun sumWriteOffsBefore(partyId: String, beforeDate: Long): Double {
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(amount), 0.0) FROM payment_allocations
        |        WHERE partyId = ? AND kind = 'WRITE_OFF' AND timestamp < ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        // beforeDate is compared with timestamp using a strict less-than, matching the other
        // sum*Before readers.
        _stmt.bindLong(_argIndex, beforeDate)
        val _result: Double
        if (_stmt.step()) {
          val _tmp: Double
          _tmp = _stmt.getDouble(0)
          _result = _tmp
        } else {
          _result = 0.0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists write-off allocations for the party within the inclusive range, oldest first. With
   * sumWriteOffsBefore given the same start date, each write-off falls in exactly one of the two
   * results.
   */
  public override suspend fun getWriteOffsByPartyAndDateRange(
    partyId: String,
    startDate: Long,
    endDate: Long,
  ): List<PaymentAllocationEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM payment_allocations
        |        WHERE partyId = ? AND kind = 'WRITE_OFF'
        |        AND timestamp BETWEEN ? AND ?
        |        ORDER BY timestamp ASC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfCollectionId: Int = getColumnIndexOrThrow(_stmt, "collectionId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfWriteOffReason: Int = getColumnIndexOrThrow(_stmt, "writeOffReason")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<PaymentAllocationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PaymentAllocationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpInvoiceId: String
          // invoiceId is read as non-null text, while collectionId may be NULL and is checked
          // first.
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpCollectionId: String?
          if (_stmt.isNull(_columnIndexOfCollectionId)) {
            _tmpCollectionId = null
          } else {
            _tmpCollectionId = _stmt.getText(_columnIndexOfCollectionId)
          }
          val _tmpKind: AllocationKind
          val _tmpKindText: String
          _tmpKindText = _stmt.getText(_columnIndexOfKind)
          // Although the SQL already limits kind to 'WRITE_OFF', the value is still converted
          // through toAllocationKind so the entity holds the enum.
          _tmpKind = __distroTypeConverters.toAllocationKind(_tmpKindText)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpWriteOffReason: WriteOffReason?
          val _tmpWriteOffReasonText: String?
          if (_stmt.isNull(_columnIndexOfWriteOffReason)) {
            _tmpWriteOffReasonText = null
          } else {
            _tmpWriteOffReasonText = _stmt.getText(_columnIndexOfWriteOffReason)
          }
          // writeOffReason is nullable. A NULL column passes null into toWriteOffReason, and the
          // result is stored as the converter returns it.
          _tmpWriteOffReason = __distroTypeConverters.toWriteOffReason(_tmpWriteOffReasonText)
          val _tmpSyncStatus: SyncStatus
          val _tmpSyncStatusText: String
          _tmpSyncStatusText = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmpSyncStatusText)
          // Eleven values are passed by position in PaymentAllocationEntity's constructor order.
          _item = PaymentAllocationEntity(_tmpId,_tmpPartyId,_tmpInvoiceId,_tmpCollectionId,_tmpKind,_tmpAmount,_tmpTimestamp,_tmpEmployeeId,_tmpNotes,_tmpWriteOffReason,_tmpSyncStatus)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Totals supplier payments whose date is strictly before beforeDate, matched on supplierId. No
   * matching rows give 0.0 through the COALESCE.
   */
  public override suspend fun sumSupplierPaymentsBefore(supplierId: String, beforeDate: Long):
      Double {
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(amount), 0.0) FROM supplier_payments
        |        WHERE supplierId = ? AND date < ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, supplierId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, beforeDate)
        val _result: Double
        if (_stmt.step()) {
          val _tmp: Double
          _tmp = _stmt.getDouble(0)
          _result = _tmp
        } else {
          _result = 0.0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the number of invoices for the party, then a new count each time the invoices table
   * changes. Because the value is a row count, an edit that adds or removes no row for this party
   * produces the same number as before, so a consumer comparing values sees no difference.
   */
  public override fun observeInvoiceRevision(partyId: String): Flow<Int> {
    // COUNT(*) always returns one row, even for an unknown party, where it is 0.
    val _sql: String = "SELECT COUNT(*) FROM invoices WHERE partyId = ?"
    return createFlow(__db, false, arrayOf("invoices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The count comes back as a Long and is narrowed to Int with toInt.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the party's collections and re-runs whenever the collections table changes. The watch
   * covers the whole table, so a write for another party also triggers a run, which yields the
   * same count for this one.
   */
  public override fun observeCollectionRevision(partyId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM collections WHERE partyId = ?"
    return createFlow(__db, false, arrayOf("collections")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts every allocation row for the party, of any kind, not only write-offs. It re-runs on any
   * change to payment_allocations.
   */
  public override fun observeAllocationRevision(partyId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM payment_allocations WHERE partyId = ?"
    return createFlow(__db, false, arrayOf("payment_allocations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The partyId argument is matched against the supplierId column, so callers pass a supplier's id
   * here. The Flow re-runs on every change to supplier_payments.
   */
  public override fun observeSupplierPaymentRevision(partyId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM supplier_payments WHERE supplierId = ?"
    return createFlow(__db, false, arrayOf("supplier_payments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder takes the id passed in as partyId.
        _stmt.bindText(_argIndex, partyId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows in parties with this id: 0 when none exists. Editing a matching row re-runs the
   * query but leaves the count as it was.
   */
  public override fun observePartyRevision(partyId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM parties WHERE id = ?"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches one invoice by id. LIMIT 1 caps the result at one row, and no match gives null.
   */
  public override suspend fun getInvoiceById(invoiceId: String): InvoiceEntity? {
    val _sql: String = "SELECT * FROM invoices WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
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
        val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceId")
        val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceNumber")
        val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceDate")
        val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
        val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
        val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "convertedToInvoiceId")
        val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_stmt, "syncFailureReason")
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
          val _tmpTypeText: String
          _tmpTypeText = _stmt.getText(_columnIndexOfType)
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
          // This uses the same positional InvoiceEntity mapping as the list readers, so all three
          // have to change together.
          _result = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an invoice's lines, each paired with the item name, batch number and HSN code taken
   * from joined tables. Lines come back in ascending rowid order of invoice_items.
   */
  public override suspend fun getInvoiceLinesWithDetails(invoiceId: String):
      List<InvoiceLineWithDetails> {
    // Both joins are LEFT, so a line whose batch row is absent is still returned, with batchNum,
    // itemName and hsnCode as NULL. The item is reached only through the batch's itemId, so no
    // batch also means no item details.
    val _sql: String = """
        |
        |        SELECT ii.*, i.name AS itemName, b.batchNumber AS batchNum, i.hsnCode AS hsnCode
        |        FROM invoice_items ii
        |        LEFT JOIN batches b ON b.id = ii.batchId
        |        LEFT JOIN items i ON i.id = b.itemId
        |        WHERE ii.invoiceId = ?
        |        ORDER BY ii.rowid ASC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The invoice id fills the only placeholder, in the WHERE clause on ii.invoiceId.
        _stmt.bindText(_argIndex, invoiceId)
        // Only ii.* plus three aliased columns are selected. Names such as id and syncStatus
        // therefore refer to invoice_items columns without clashing with columns of batches or
        // items.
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
        val _columnIndexOfSourceOrderItemId: Int = getColumnIndexOrThrow(_stmt,
            "sourceOrderItemId")
        val _columnIndexOfUomConversion: Int = getColumnIndexOrThrow(_stmt, "uomConversion")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfAppliedSchemeId: Int = getColumnIndexOrThrow(_stmt, "appliedSchemeId")
        val _columnIndexOfReturnReason: Int = getColumnIndexOrThrow(_stmt, "returnReason")
        val _columnIndexOfCessAmount: Int = getColumnIndexOrThrow(_stmt, "cessAmount")
        val _columnIndexOfLineOfferAmount: Int = getColumnIndexOrThrow(_stmt, "lineOfferAmount")
        // The joined columns are looked up by their alias names, so renaming an alias in the SQL
        // needs the same rename here, or the lookup throws.
        val _columnIndexOfItemName: Int = getColumnIndexOrThrow(_stmt, "itemName")
        val _columnIndexOfBatchNum: Int = getColumnIndexOrThrow(_stmt, "batchNum")
        val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
        val _result: MutableList<InvoiceLineWithDetails> = mutableListOf()
        while (_stmt.step()) {
          val _item: InvoiceLineWithDetails
          // The three joined details are read first, and each is checked for NULL because the LEFT
          // JOINs can leave them empty.
          val _tmpItemName: String?
          if (_stmt.isNull(_columnIndexOfItemName)) {
            _tmpItemName = null
          } else {
            _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          }
          val _tmpBatchNum: String?
          if (_stmt.isNull(_columnIndexOfBatchNum)) {
            _tmpBatchNum = null
          } else {
            _tmpBatchNum = _stmt.getText(_columnIndexOfBatchNum)
          }
          val _tmpHsnCode: String?
          if (_stmt.isNull(_columnIndexOfHsnCode)) {
            _tmpHsnCode = null
          } else {
            _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
          }
          val _tmpLine: InvoiceItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpQuantity: Int
          // quantity is a whole number read as a Long and narrowed with toInt.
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
          val _tmpUomText: String
          _tmpUomText = _stmt.getText(_columnIndexOfUom)
          // uom uses __distroStatusConverters, while condition and returnReason below use the
          // other converter.
          _tmpUom = __distroStatusConverters.toUom(_tmpUomText)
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
          // uomConversion is non-null and read as an integer, narrowed to Int like quantity.
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpCondition: ItemCondition?
          val _tmpConditionText: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmpConditionText = null
          } else {
            _tmpConditionText = _stmt.getText(_columnIndexOfCondition)
          }
          // condition is nullable. A NULL column sends null into toItemCondition, whose result is
          // stored unchanged.
          _tmpCondition = __distroTypeConverters.toItemCondition(_tmpConditionText)
          val _tmpSyncStatus: SyncStatus
          val _tmpSyncStatusText: String
          _tmpSyncStatusText = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmpSyncStatusText)
          val _tmpAppliedSchemeId: String?
          if (_stmt.isNull(_columnIndexOfAppliedSchemeId)) {
            _tmpAppliedSchemeId = null
          } else {
            _tmpAppliedSchemeId = _stmt.getText(_columnIndexOfAppliedSchemeId)
          }
          val _tmpReturnReason: ReturnReason?
          val _tmpReturnReasonText: String?
          if (_stmt.isNull(_columnIndexOfReturnReason)) {
            _tmpReturnReasonText = null
          } else {
            _tmpReturnReasonText = _stmt.getText(_columnIndexOfReturnReason)
          }
          // returnReason follows the same nullable path through toReturnReason.
          _tmpReturnReason = __distroTypeConverters.toReturnReason(_tmpReturnReasonText)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          val _tmpLineOfferAmount: Double
          _tmpLineOfferAmount = _stmt.getDouble(_columnIndexOfLineOfferAmount)
          // InvoiceItemEntity is built from 25 values passed by position in its constructor order.
          _tmpLine = InvoiceItemEntity(_tmpId,_tmpInvoiceId,_tmpBatchId,_tmpQuantity,_tmpRate,_tmpDiscountPercentage,_tmpDiscountAmount,_tmpTaxableAmount,_tmpTaxPercent,_tmpCgst,_tmpSgst,_tmpIgst,_tmpTaxAmount,_tmpLineTotal,_tmpUom,_tmpMrp,_tmpSellingPrice,_tmpSourceOrderItemId,_tmpUomConversion,_tmpCondition,_tmpSyncStatus,_tmpAppliedSchemeId,_tmpReturnReason,_tmpCessAmount,_tmpLineOfferAmount)
          // One InvoiceLineWithDetails is made per row, combining the line entity with the three
          // joined values that may be null.
          _item = InvoiceLineWithDetails(_tmpLine,_tmpItemName,_tmpBatchNum,_tmpHsnCode)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list. Both converters are built inside this class with no-argument
     * constructors, so none has to be supplied from outside when the database is created.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
