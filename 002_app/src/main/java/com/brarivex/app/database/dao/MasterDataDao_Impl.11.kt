package com.brarivex.app.database.dao

import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.PartyEntity
import kotlinx.coroutines.flow.Flow

/**
 * Reads customer parties for sync. Both queries below use the same SQL text and the same row
 * mapping, so a change to the filter or to a column must be made in both or the observed list and
 * the one-shot list will disagree.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
public class MasterDataDao_Impl : MasterDataDao() {
	/**
	 * One converter instance per DAO, reused for every row instead of being created per row.
	 */
	private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

	private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

	public override fun observePendingCustomerParties(): Flow<List<PartyEntity>> {
		// Rows whose syncStatus is NULL are excluded as well, because NULL != 'SYNCED' is not true
		// in SQL. ORDER BY name uses SQLite's default BINARY collation, so "Zeta" sorts before
		// "alpha".
		val _sql: String = "SELECT * FROM customer_parties WHERE type = 'CUSTOMER' AND syncStatus != 'SYNCED' ORDER BY name ASC"
		// The flow re-runs this query whenever customer_parties is written, and emits a fresh list
		// each time. Writes to other tables never trigger it.
		return createFlow(__db, false, arrayOf("customer_parties")) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				// Indexes are resolved once by name before the loop, so a reordered schema still
				// maps correctly. A renamed or dropped column throws here before any row is read.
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
				val _result: MutableList<PartyEntity> = mutableListOf()
				// Each step() advances one row. A result with no rows yields an empty list, never
				// null.
				while (_stmt.step()) {
					val _item: PartyEntity
					val _tmpId: String
					// Columns read with getText and no isNull check are treated as non-null,
					// matching the non-null properties on PartyEntity.
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpType: PartyType
					val _tmp: String
					_tmp = _stmt.getText(_columnIndexOfType)
					// type is mapped through the converter rather than read as an enum, so the
					// stored text must match what toPartyType accepts.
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
					val _tmpState: IndianState?
					val _tmp_1: String?
					if (_stmt.isNull(_columnIndexOfState)) {
						_tmp_1 = null
					} else {
						_tmp_1 = _stmt.getText(_columnIndexOfState)
					}
					// The state column may be NULL, and that null is passed to toIndianState,
					// which yields an IndianState?.
					_tmpState = __distroTypeConverters.toIndianState(_tmp_1)
					val _tmpGstRegistrationType: GstRegistrationType?
					val _tmp_2: String
					_tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
					_tmpGstRegistrationType = __distroStatusConverters.toGstRegistrationType(_tmp_2)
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
					val _tmp_3: Int
					_tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
					// isActive is stored as an integer, and any nonzero value counts as active.
					// For example, 1 or 2 gives true and 0 gives false.
					_tmpIsActive = _tmp_3 != 0
					val _tmpSyncStatus: SyncStatus?
					val _tmp_4: String
					_tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
					_tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_4)
					val _tmpChannel: CustomerChannel?
					val _tmp_5: String
					_tmp_5 = _stmt.getText(_columnIndexOfChannel)
					_tmpChannel = __distroStatusConverters.toCustomerChannel(_tmp_5)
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
					// createdAtMillis stays Long so epoch milliseconds are not narrowed. A NULL
					// column becomes null rather than 0.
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
					// Arguments are positional. Their order must match PartyEntity's constructor,
					// or same-typed fields such as the String and Double columns would be silently
					// swapped.
					_item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
					_result.add(_item)
				}
				_result
			} finally {
				// Closing in finally releases the prepared statement even when a column lookup or
				// converter throws partway through the rows.
				_stmt.close()
			}
		}
	}

	/**
	 * One-shot read of the same rows that observePendingCustomerParties emits, for callers that
	 * need a single snapshot.
	 */
	public override suspend fun getPendingSyncCustomerParties(): List<PartyEntity> {
		val _sql: String = "SELECT * FROM customer_parties WHERE type = 'CUSTOMER' AND syncStatus != 'SYNCED' ORDER BY name ASC"
		// Runs as a read-only access outside an explicit transaction. The rows reflect the table
		// as it stands when the query executes, and later writes are not picked up.
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				// Same name-based index lookup as the flow query, with the same failure if a
				// column is missing.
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
				val _result: MutableList<PartyEntity> = mutableListOf()
				// An empty table or a table with no pending customers returns an empty list.
				while (_stmt.step()) {
					val _item: PartyEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpType: PartyType
					val _tmp: String
					_tmp = _stmt.getText(_columnIndexOfType)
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
					val _tmpState: IndianState?
					val _tmp_1: String?
					if (_stmt.isNull(_columnIndexOfState)) {
						_tmp_1 = null
					} else {
						_tmp_1 = _stmt.getText(_columnIndexOfState)
					}
					_tmpState = __distroTypeConverters.toIndianState(_tmp_1)
					val _tmpGstRegistrationType: GstRegistrationType?
					val _tmp_2: String
					_tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
					_tmpGstRegistrationType = __distroStatusConverters.toGstRegistrationType(_tmp_2)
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
					val _tmp_3: Int
					_tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
					// Nonzero means active, matching the flow query.
					_tmpIsActive = _tmp_3 != 0
					val _tmpSyncStatus: SyncStatus?
					val _tmp_4: String
					_tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
					_tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_4)
					val _tmpChannel: CustomerChannel?
					val _tmp_5: String
					_tmp_5 = _stmt.getText(_columnIndexOfChannel)
					_tmpChannel = __distroStatusConverters.toCustomerChannel(_tmp_5)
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
					// The positional order must match PartyEntity's constructor and the mapping at
					// the same step in observePendingCustomerParties.
					_item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
					_result.add(_item)
				}
				_result
			} finally {
				// Closed in finally so a failure in any converter still releases the statement.
				_stmt.close()
			}
		}
	}
}
