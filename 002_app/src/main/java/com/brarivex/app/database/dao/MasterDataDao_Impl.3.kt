package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PendingBeatSequenceEntity
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS"])
public class MasterDataDao_Impl(
  private val __db: RoomDatabase,
) : MasterDataDao() {
  /**
   * Writes pass isReadOnly = false and inTransaction = true, so each call commits or rolls back as
   * a unit; the reads below pass the reverse.
   */
  protected override suspend fun updateParty(party: PartyEntity): Unit = performSuspending(__db, false, true) { _connection ->
    updatePartyBlock(this, party, _connection)
  }

  // The base implementation runs inside a single database transaction.
  override public suspend fun updatePartyIfEditable(party: PartyEntity): MutationResult = performInTransactionSuspending(__db) {
    super@MasterDataDao_Impl.updatePartyIfEditable(party)
  }

  override public suspend fun setMobileAccessIfEditable(id: String, enabled: Boolean): MutationResult = performInTransactionSuspending(__db) {
    super@MasterDataDao_Impl.setMobileAccessIfEditable(id, enabled)
  }

  /**
   * The whole list is renumbered in one transaction, so the table never holds a half-applied order
   * and observers of parties are notified after commit.
   */
  override public suspend fun renumberBeat(orderedPartyIds: List<String>): Unit = performInTransactionSuspending(__db) {
    super@MasterDataDao_Impl.renumberBeat(orderedPartyIds)
  }

  override public suspend fun renumberBeatFromMobile(orderedPartyIds: List<String>): Unit = performInTransactionSuspending(__db) {
    super@MasterDataDao_Impl.renumberBeatFromMobile(orderedPartyIds)
  }

  /**
   * The replacement runs in one transaction; if it fails, the existing local companies are left as
   * they were.
   */
  override public suspend fun insertCompaniesReplacingLocal(companies: List<CompanyEntity>): Unit = performInTransactionSuspending(__db) {
    super@MasterDataDao_Impl.insertCompaniesReplacingLocal(companies)
  }

  override public suspend fun insertParty(party: PartyEntity): Unit = performSuspending(__db, false, true) { _connection ->
    insertPartyBlock(this, party, _connection)
  }

  override public suspend fun insertParties(parties: List<PartyEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    insertPartiesBlock(this, parties, _connection)
  }

  override public suspend fun insertEmployee(employee: EmployeeEntity): Unit = performSuspending(__db, false, true) { _connection ->
    insertEmployeeBlock(this, employee, _connection)
  }

  override public suspend fun insertEmployees(employees: List<EmployeeEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    insertEmployeesBlock(this, employees, _connection)
  }

  override public suspend fun markBeatSequencesPending(rows: List<PendingBeatSequenceEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    markBeatSequencesPendingBlock(this, rows, _connection)
  }

  override public suspend fun upsertCompany(company: CompanyEntity): Unit = performSuspending(__db, false, true) { _connection ->
    upsertCompanyBlock(this, company, _connection)
  }

  override public suspend fun upsertCompanies(companies: List<CompanyEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    upsertCompaniesBlock(this, companies, _connection)
  }

  protected override suspend fun getPartySyncStatus(id: String): SyncStatus {
    val _sql: String = "SELECT syncStatus FROM parties WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      getPartySyncStatusBlock(_sql, id, this, _connection)
    }
  }

  override public suspend fun countEmployees(): Int {
    val _sql: String = "SELECT COUNT(*) FROM employees"
    return performSuspending(__db, true, false) { _connection ->
      countEmployeesBlock(_sql, _connection)
    }
  }

  override public fun getAllEmployees(): Flow<List<EmployeeEntity>> {
    val _sql: String = "SELECT * FROM employees ORDER BY name ASC"
    // The flow runs the query again whenever the employees table is invalidated by a write, so it
    // emits a fresh sorted list after every change.
    return createFlow(__db, false, arrayOf("employees")) { _connection ->
      getAllEmployeesBlock(_sql, this, _connection)
    }
  }

  override public suspend fun getAllEmployeesOnce(): List<EmployeeEntity> {
    val _sql: String = "SELECT * FROM employees ORDER BY name ASC"
    return performSuspending(__db, true, false) { _connection ->
      getAllEmployeesOnceBlock(_sql, this, _connection)
    }
  }

  override public suspend fun getEmployeeById(id: String): EmployeeEntity? {
    val _sql: String = "SELECT * FROM employees WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      getEmployeeByIdBlock(_sql, id, this, _connection)
    }
  }

  protected override suspend fun getEmployeeSyncStatus(id: String): SyncStatus {
    val _sql: String = "SELECT syncStatus FROM employees WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      getEmployeeSyncStatusBlock(_sql, id, this, _connection)
    }
  }

  override public fun getAllActiveSalesmen(): Flow<List<EmployeeEntity>> {
    val _sql: String = "SELECT * FROM employees WHERE isActive = 1 AND role = 'SALESMAN' ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("employees")) { _connection ->
      getAllActiveSalesmenBlock(_sql, this, _connection)
    }
  }

  override public fun getAllParties(): Flow<List<PartyEntity>> {
    val _sql: String = "SELECT * FROM parties WHERE isActive = 1"
    // Only active parties are emitted; inactive ones stay in the table but never appear here.
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      getAllPartiesBlock(_sql, this, _connection)
    }
  }

  override public fun observeShopCountByRoute(): Flow<List<RouteShopCount>> {
    // Routes with no active customers produce no row, so a missing routeId means a count of zero;
    // customers without a route are not counted.
    val _sql: String = "SELECT routeId AS routeId, COUNT(*) AS shopCount FROM parties WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId IS NOT NULL GROUP BY routeId"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observeShopCountByRouteBlock(_sql, _connection)
    }
  }

  override public fun observeCustomersOnRoute(routeId: String): Flow<List<PartyEntity>> {
    // Rows with a beatSequence of zero or less sort after every positive one, then by sequence,
    // then by name; sequences 2, 0, 1 come out as 1, 2, 0.
    val _sql: String = "SELECT * FROM parties WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId = ? ORDER BY CASE WHEN beatSequence <= 0 THEN 1 ELSE 0 END, beatSequence ASC, name ASC"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observeCustomersOnRouteBlock(_sql, routeId, this, _connection)
    }
  }

  override public fun observeUnroutedCustomers(): Flow<List<PartyEntity>> {
    val _sql: String = "SELECT * FROM parties WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId IS NULL ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observeUnroutedCustomersBlock(_sql, this, _connection)
    }
  }

  override public suspend fun getPendingBeatSequences(): List<BeatSequenceRow> {
    // The inner join drops pending rows whose party is no longer in parties, and the sequence
    // returned is the party's current beatSequence, not anything held in the pending row.
    val _sql: String = "SELECT p.id AS partyId, p.beatSequence AS beatSequence FROM pending_beat_sequences b INNER JOIN parties p ON p.id = b.partyId"
    return performSuspending(__db, true, false) { _connection ->
      getPendingBeatSequencesBlock(_sql, _connection)
    }
  }

  override public fun observeCustomersOnOtherRoutes(excludingRouteId: String): Flow<List<PartyEntity>> {
    // Unrouted customers are excluded as well as the given route, so this list and
    // observeUnroutedCustomers never share a row.
    val _sql: String = "SELECT * FROM parties WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId IS NOT NULL AND routeId != ? ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observeCustomersOnOtherRoutesBlock(_sql, excludingRouteId, this, _connection)
    }
  }
}
