package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.PartyEntity
import kotlinx.coroutines.flow.Flow

/**
 * This excerpt of the master data DAO implementation holds the helpers that run
 * raw SQLite statements and map result rows to party, beat sequence and new shop
 * records for the queries in this part of the class.
 */
@Suppress(
    "NAME_SHADOWING",
    "UNCHECKED_CAST",
    "LocalVariableName",
    "REDUNDANT_PROJECTION",
)
public class MasterDataDao_Impl(
  private val __db: RoomDatabase,
) : MasterDataDao() {
  /**
   * Each converter is created once per DAO instance and reused for every row of every query.
   */
  private val distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  private val distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  public override fun observeUnroutedCustomers(): Flow<List<PartyEntity>> {
    // Both NULL and an empty routeId count as unrouted. Only active customers are returned, sorted
    // by name.
    val sql: String = "SELECT * FROM parties WHERE type = 'CUSTOMER' AND (routeId IS NULL OR routeId = '') AND isActive = 1 ORDER BY name"
    // The false argument runs the query outside a transaction. Any write to "parties" re-runs it
    // and emits a fresh list.
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        // Columns are looked up by name because SELECT * gives no fixed order. A missing column
        // throws here, before any row is read.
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
        val _result: MutableList<PartyEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PartyEntity
          // Only the columns read through an isNull check may come back as null. The other columns
          // are read directly into the entity.
          _item = PartyEntity(
              id = _stmt.getText(_columnIndexOfId),
              type = distroStatusConverters.toPartyType(_stmt.getText(_columnIndexOfType)),
              name = _stmt.getText(_columnIndexOfName),
              phone = _stmt.getText(_columnIndexOfPhone),
              routeId = if (_stmt.isNull(_columnIndexOfRouteId)) null else _stmt.getText(_columnIndexOfRouteId),
              address = _stmt.getText(_columnIndexOfAddress),
              state = distroTypeConverters.toIndianState(if (_stmt.isNull(_columnIndexOfState)) null else _stmt.getText(_columnIndexOfState)),
              gstRegistrationType = distroStatusConverters.toGstRegistrationType(_stmt.getText(_columnIndexOfGstRegistrationType)),
              gstin = _stmt.getText(_columnIndexOfGstin),
              creditLimit = _stmt.getDouble(_columnIndexOfCreditLimit),
              openingBalance = _stmt.getDouble(_columnIndexOfOpeningBalance),
              pendingBalance = _stmt.getDouble(_columnIndexOfPendingBalance),
              panNumber = _stmt.getText(_columnIndexOfPanNumber),
              dlNumber = _stmt.getText(_columnIndexOfDlNumber),
              isActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0,
              syncStatus = distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus)),
              channel = distroStatusConverters.toCustomerChannel(_stmt.getText(_columnIndexOfChannel)),
              fssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber),
              tradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber),
              beatSequence = _stmt.getLong(_columnIndexOfBeatSequence).toInt(),
              createdByEmployeeId = if (_stmt.isNull(_columnIndexOfCreatedByEmployeeId)) null else _stmt.getText(_columnIndexOfCreatedByEmployeeId),
              createdAtMillis = if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) null else _stmt.getLong(_columnIndexOfCreatedAtMillis),
              partyCode = if (_stmt.isNull(_columnIndexOfPartyCode)) null else _stmt.getText(_columnIndexOfPartyCode),
              quietAfterDays = if (_stmt.isNull(_columnIndexOfQuietAfterDays)) null else _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
          )
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when a column lookup or a converter throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingBeatSequences(): List<BeatSequenceRow> {
    // Only rows with a beatSequence of 0 or more are returned, so negative values are left out.
    // The query also skips inactive parties.
    val _sql: String = "SELECT id, beatSequence FROM parties WHERE beatSequence >= 0 AND isActive = 1"
    // This runs as a read-only call (true) and outside a transaction (false).
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // These positions match the SELECT list: id first, then beatSequence.
        val _columnIndexOfPartyId: Int = 0
        val _columnIndexOfBeatSequence: Int = 1
        val _result: MutableList<BeatSequenceRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: BeatSequenceRow
          _item = BeatSequenceRow(
              partyId = _stmt.getText(_columnIndexOfPartyId),
              beatSequence = _stmt.getLong(_columnIndexOfBeatSequence).toInt()
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeCustomersOnOtherRoutes(excludingRouteId: String):
      Flow<List<PartyEntity>> {
    // routeId != ? yields NULL, not true, when routeId is NULL, so NULL routes need their own IS
    // NULL test. In SQLite, NULL sorts before any text and '' sorts before any non-empty text, so
    // unrouted customers come first in the ordering.
    val _sql: String = """
        |
        |        SELECT * FROM parties
        |        WHERE type = 'CUSTOMER'
        |          AND (routeId IS NULL OR routeId = '' OR routeId != ?)
        |          AND isActive = 1
        |        ORDER BY routeId, name
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite bind indexes start at 1. This binds the single ? in the WHERE clause.
        val _argIndex: Int = 1
        _stmt.bindText(_argIndex, excludingRouteId)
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
        val _result: MutableList<PartyEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PartyEntity
          _item = PartyEntity(
              id = _stmt.getText(_columnIndexOfId),
              type = distroStatusConverters.toPartyType(_stmt.getText(_columnIndexOfType)),
              name = _stmt.getText(_columnIndexOfName),
              phone = _stmt.getText(_columnIndexOfPhone),
              routeId = if (_stmt.isNull(_columnIndexOfRouteId)) null else _stmt.getText(_columnIndexOfRouteId),
              address = _stmt.getText(_columnIndexOfAddress),
              state = distroTypeConverters.toIndianState(if (_stmt.isNull(_columnIndexOfState)) null else _stmt.getText(_columnIndexOfState)),
              gstRegistrationType = distroStatusConverters.toGstRegistrationType(_stmt.getText(_columnIndexOfGstRegistrationType)),
              gstin = _stmt.getText(_columnIndexOfGstin),
              creditLimit = _stmt.getDouble(_columnIndexOfCreditLimit),
              openingBalance = _stmt.getDouble(_columnIndexOfOpeningBalance),
              pendingBalance = _stmt.getDouble(_columnIndexOfPendingBalance),
              panNumber = _stmt.getText(_columnIndexOfPanNumber),
              dlNumber = _stmt.getText(_columnIndexOfDlNumber),
              isActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0,
              syncStatus = distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus)),
              channel = distroStatusConverters.toCustomerChannel(_stmt.getText(_columnIndexOfChannel)),
              fssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber),
              tradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber),
              beatSequence = _stmt.getLong(_columnIndexOfBeatSequence).toInt(),
              createdByEmployeeId = if (_stmt.isNull(_columnIndexOfCreatedByEmployeeId)) null else _stmt.getText(_columnIndexOfCreatedByEmployeeId),
              createdAtMillis = if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) null else _stmt.getLong(_columnIndexOfCreatedAtMillis),
              partyCode = if (_stmt.isNull(_columnIndexOfPartyCode)) null else _stmt.getText(_columnIndexOfPartyCode),
              quietAfterDays = if (_stmt.isNull(_columnIndexOfQuietAfterDays)) null else _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeNewShopsByEmployee(startMs: Long, endMs: Long): Flow<List<NewShopCount>>
      {
    // The beat_plans rows are summed per employee and customer before the join, so each party
    // matches at most one row and COUNT(*) counts it once. Joining beat_plans directly would count
    // a party once per matching plan row. A party with no match gets a NULL newShops, which falls
    // to ELSE 0, so it adds to shopCount but not to orderedCount.
    val _sql: String = """
        |
        |        SELECT p.createdByEmployeeId AS employeeId, COUNT(*) AS shopCount,
        |               SUM(CASE WHEN o.newShops > 0 THEN 1 ELSE 0 END) AS orderedCount
        |        FROM parties p
        |        LEFT JOIN (
        |            SELECT assignedEmployeeId, customerId, SUM(newShops) AS newShops
        |            FROM beat_plans
        |            GROUP BY assignedEmployeeId, customerId
        |        ) o
        |        ON o.assignedEmployeeId = p.createdByEmployeeId AND o.customerId = p.id
        |        WHERE p.createdAtMillis IS NOT NULL
        |          AND p.createdAtMillis >= ? AND p.createdAtMillis < ?
        |        GROUP BY p.createdByEmployeeId
        |    
        """.trimMargin()
    // Both tables are listed so that a change to either one re-runs the query. Dropping
    // "beat_plans" would leave orderedCount stale after plan edits.
    return createFlow(__db, false, arrayOf("parties", "beat_plans")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The time window is half-open. With startMs = 1000 and endMs = 2000, a shop created at
        // 1000 is counted and one created at 2000 is not, so back-to-back windows never count a
        // shop twice.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endMs)
        // These fixed positions follow the SELECT order: employeeId, shopCount, orderedCount.
        // Reordering the SELECT list without changing these indexes would map the wrong values.
        val _columnIndexOfEmployeeId: Int = 0
        val _columnIndexOfShopCount: Int = 1
        val _columnIndexOfOrderedCount: Int = 2
        val _result: MutableList<NewShopCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: NewShopCount
          _item = NewShopCount(
              employeeId = _stmt.getText(_columnIndexOfEmployeeId),
              shopCount = _stmt.getLong(_columnIndexOfShopCount).toInt(),
              orderedCount = _stmt.getLong(_columnIndexOfOrderedCount).toInt()
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }
}
