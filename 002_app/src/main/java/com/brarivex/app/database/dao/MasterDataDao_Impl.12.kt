package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.PartyEntity

/**
 * Generated MasterDataDao implementation. The private helpers below run pending-sync
 * queries on a connection and map each row into a party or a company entity.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MasterDataDao_Impl(
  __db: RoomDatabase,
) : MasterDataDao() {
  private val __db: RoomDatabase

  /**
   * Both converters are created once per DAO instance and reused for every row of every query.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  init {
    this.__db = __db
  }

  /**
   * Maps each row of _sql to a PartyEntity in the order the statement yields rows. The result is
   * empty, not null, when no row matches. The caller supplies and owns the connection, and this
   * method only prepares and closes its own statement.
   */
  private fun readPendingSyncAllParties(
    _sql: String,
    _this: MasterDataDao_Impl,
    _connection: SQLiteConnection
  ): List<PartyEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Every index is looked up by column name once, before the first step, so the mapping does
      // not depend on the order of columns in the query. A missing column throws here, before any
      // row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
      val _columnIndexOfRouteId: Int = getColumnIndexOrThrow(_stmt, "routeId")
      val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
      val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
      val _columnIndexOfGstRegistrationType: Int = getColumnIndexOrThrow(_stmt, "gstRegistrationType")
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
      val _columnIndexOfTradeLicenseNumber: Int = getColumnIndexOrThrow(_stmt, "tradeLicenseNumber")
      val _columnIndexOfBeatSequence: Int = getColumnIndexOrThrow(_stmt, "beatSequence")
      val _columnIndexOfCreatedByEmployeeId: Int = getColumnIndexOrThrow(_stmt, "createdByEmployeeId")
      val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
      val _columnIndexOfPartyCode: Int = getColumnIndexOrThrow(_stmt, "partyCode")
      val _columnIndexOfQuietAfterDays: Int = getColumnIndexOrThrow(_stmt, "quietAfterDays")
      // Rows are appended as they are stepped, so the list keeps whatever ordering the SQL
      // imposes.
      val _result: MutableList<PartyEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        val _tmpType: PartyType
        // The type text is turned into an enum by the converter. Whatever that converter does with
        // text it does not recognise decides the outcome for the whole query, because an exception
        // here ends the loop and goes through the finally block.
        _tmpType = __distroStatusConverters.toPartyType(_tmp)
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
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        val _tmpState: IndianState
        // The state column may be NULL, and that null is passed straight to toIndianState, which
        // must still return a non-null IndianState.
        _tmpState = __distroTypeConverters.toIndianState(_tmp_1)
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        val _tmpGstRegistrationType: GstRegistrationType
        _tmpGstRegistrationType = __distroStatusConverters.toGstRegistrationType(_tmp_2)
        val _tmpGstin: String
        // Columns like this one are read without an isNull check, matching their non-null types on
        // the entity. Only the columns guarded by isNull become null in Kotlin.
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
        val _tmp_3: Int
        // The boolean is stored as an integer and any nonzero value reads as true, so 0 gives
        // false and 1 or 2 give true. The Long is narrowed with toInt(), which keeps only the low
        // 32 bits, so a stored 4294967296 becomes 0 and reads as false.
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        val _tmpIsActive: Boolean
        _tmpIsActive = _tmp_3 != 0
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        val _tmpSyncStatus: SyncStatus
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        val _tmpChannel: CustomerChannel
        _tmpChannel = __distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
        // This is narrowed from Long to Int with toInt(), so a stored value outside the Int range
        // wraps instead of failing.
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
          // An isNull check comes first so that a missing timestamp stays null instead of being
          // read as a number.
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
          // A NULL here stays null, while a present value is narrowed to Int with toInt().
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        // The arguments are positional and must follow PartyEntity's constructor order exactly.
        // Several neighbours share a type, such as the String fields or the three Double balances,
        // so a swap would still compile.
        _item =
            PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      // Runs on both the normal return and any exception from a converter or getter, so the
      // prepared statement is always released.
      _stmt.close()
    }
  }

  /**
   * Maps each row of _sql to a CompanyEntity in step order. It returns an empty list when no row
   * matches and closes the statement it prepares on every path.
   */
  private fun readPendingSyncCompanies(
    _sql: String,
    _this: MasterDataDao_Impl,
    _connection: SQLiteConnection
  ): List<CompanyEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
      val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
      val _columnIndexOfAddressLine1: Int = getColumnIndexOrThrow(_stmt, "addressLine1")
      val _columnIndexOfAddressLine2: Int = getColumnIndexOrThrow(_stmt, "addressLine2")
      val _columnIndexOfGstin: Int = getColumnIndexOrThrow(_stmt, "gstin")
      val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
      val _columnIndexOfFssaiNumber: Int = getColumnIndexOrThrow(_stmt, "fssaiNumber")
      val _columnIndexOfBankName: Int = getColumnIndexOrThrow(_stmt, "bankName")
      val _columnIndexOfAccountNumber: Int = getColumnIndexOrThrow(_stmt, "accountNumber")
      val _columnIndexOfIfscCode: Int = getColumnIndexOrThrow(_stmt, "ifscCode")
      val _columnIndexOfAuthorisedSignatory: Int = getColumnIndexOrThrow(_stmt, "authorisedSignatory")
      val _columnIndexOfDeclaration: Int = getColumnIndexOrThrow(_stmt, "declaration")
      val _columnIndexOfPrintSettings: Int = getColumnIndexOrThrow(_stmt, "printSettings")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfTradeLicenseNumber: Int = getColumnIndexOrThrow(_stmt, "tradeLicenseNumber")
      val _columnIndexOfDrugLicenseNumber: Int = getColumnIndexOrThrow(_stmt, "drugLicenseNumber")
      val _columnIndexOfLockDateMillis: Int = getColumnIndexOrThrow(_stmt, "lockDateMillis")
      val _columnIndexOfTermsAcceptedVersion: Int = getColumnIndexOrThrow(_stmt,
          "termsAcceptedVersion")
      val _columnIndexOfTermsAcceptedAt: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedAt")
      val _columnIndexOfTermsAcceptedBy: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedBy")
      val _columnIndexOfInvoiceNumberPrefix: Int = getColumnIndexOrThrow(_stmt, "invoiceNumberPrefix")
      val _result: MutableList<CompanyEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: CompanyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpPhone: String
        _tmpPhone = _stmt.getText(_columnIndexOfPhone)
        val _tmpEmail: String
        _tmpEmail = _stmt.getText(_columnIndexOfEmail)
        val _tmpAddressLine1: String
        _tmpAddressLine1 = _stmt.getText(_columnIndexOfAddressLine1)
        val _tmpAddressLine2: String
        _tmpAddressLine2 = _stmt.getText(_columnIndexOfAddressLine2)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfState)
        }
        val _tmpState: IndianState
        // As in the party mapping, a NULL state is handed to toIndianState as null rather than
        // skipped.
        _tmpState = __distroTypeConverters.toIndianState(_tmp)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpBankName: String
        _tmpBankName = _stmt.getText(_columnIndexOfBankName)
        val _tmpAccountNumber: String
        _tmpAccountNumber = _stmt.getText(_columnIndexOfAccountNumber)
        val _tmpIfscCode: String
        _tmpIfscCode = _stmt.getText(_columnIndexOfIfscCode)
        val _tmpAuthorisedSignatory: String
        _tmpAuthorisedSignatory = _stmt.getText(_columnIndexOfAuthorisedSignatory)
        val _tmpDeclaration: String
        _tmpDeclaration = _stmt.getText(_columnIndexOfDeclaration)
        val _tmpPrintSettings: String
        _tmpPrintSettings = _stmt.getText(_columnIndexOfPrintSettings)
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
        val _tmpSyncStatus: SyncStatus
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpDrugLicenseNumber: String
        _tmpDrugLicenseNumber = _stmt.getText(_columnIndexOfDrugLicenseNumber)
        val _tmpLockDateMillis: Long?
        if (_stmt.isNull(_columnIndexOfLockDateMillis)) {
          _tmpLockDateMillis = null
        } else {
          // The lock date stays null when unset. Only a stored value is read as epoch-style Long
          // millis.
          _tmpLockDateMillis = _stmt.getLong(_columnIndexOfLockDateMillis)
        }
        val _tmpTermsAcceptedVersion: String?
        if (_stmt.isNull(_columnIndexOfTermsAcceptedVersion)) {
          _tmpTermsAcceptedVersion = null
        } else {
          _tmpTermsAcceptedVersion = _stmt.getText(_columnIndexOfTermsAcceptedVersion)
        }
        val _tmpTermsAcceptedAt: Long?
        if (_stmt.isNull(_columnIndexOfTermsAcceptedAt)) {
          _tmpTermsAcceptedAt = null
        } else {
          _tmpTermsAcceptedAt = _stmt.getLong(_columnIndexOfTermsAcceptedAt)
        }
        val _tmpTermsAcceptedBy: String?
        if (_stmt.isNull(_columnIndexOfTermsAcceptedBy)) {
          _tmpTermsAcceptedBy = null
        } else {
          _tmpTermsAcceptedBy = _stmt.getText(_columnIndexOfTermsAcceptedBy)
        }
        val _tmpInvoiceNumberPrefix: String
        _tmpInvoiceNumberPrefix = _stmt.getText(_columnIndexOfInvoiceNumberPrefix)
        // The arguments are positional and must follow CompanyEntity's constructor order. Most
        // fields are Strings, so a misordered pair would compile and silently swap values.
        _item =
            CompanyEntity(_tmpId,_tmpName,_tmpPhone,_tmpEmail,_tmpAddressLine1,_tmpAddressLine2,_tmpGstin,_tmpState,_tmpFssaiNumber,_tmpBankName,_tmpAccountNumber,_tmpIfscCode,_tmpAuthorisedSignatory,_tmpDeclaration,_tmpPrintSettings,_tmpSyncStatus,_tmpTradeLicenseNumber,_tmpDrugLicenseNumber,_tmpLockDateMillis,_tmpTermsAcceptedVersion,_tmpTermsAcceptedAt,_tmpTermsAcceptedBy,_tmpInvoiceNumberPrefix)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
