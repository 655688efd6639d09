package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PartyEntity
import kotlinx.coroutines.flow.Flow

// DAO queries and updates for parties, companies and employees, including their sync status
// and beat sequences.
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName",
    "REDUNDANT_NULLABLE")
public class MasterDataDao_Impl(
    __db: RoomDatabase,
) : MasterDataDao() {
  private val __db: RoomDatabase

  private val __updateAdapterOfPartyEntity: EntityDeleteOrUpdateAdapter<PartyEntity>

  public override fun observeNewShopsByEmployee(startMs: Long, endMs: Long): Flow<List<NewShopCount>> {
    // Counts customer parties created between startMs and endMs, with both ends included, per
    // creating employee. Rows with no createdByEmployeeId are left out. EXISTS makes a shop count
    // once in orderedCount however many non-cancelled orders it has. For example, three shops
    // where one has two orders, one has one and one has none give shopCount 3 and orderedCount 2.
    val _sql: String =
        "SELECT p.createdByEmployeeId AS employeeId, COUNT(*) AS shopCount, SUM(CASE WHEN EXISTS(  SELECT 1 FROM orders o WHERE o.partyId = p.id AND o.status != 'CANCELLED') THEN 1 ELSE 0 END) AS orderedCount FROM parties p WHERE p.type = 'CUSTOMER' AND p.createdByEmployeeId IS NOT NULL AND p.createdAtMillis >= ? AND p.createdAtMillis <= ? GROUP BY p.createdByEmployeeId"
    // "orders" is observed as well as "parties" because orderedCount reads the orders table.
    // Without it, the flow would not re-emit when an order is placed or cancelled.
    return createFlow(__db, false, arrayOf("orders", "parties")) { _connection ->
      observeNewShopsByEmployeeLambda(_sql, startMs, endMs, _connection)
      
    }
  }

  public override fun getDeactivatedParties(): Flow<List<PartyEntity>> {
    val _sql: String = "SELECT * FROM parties WHERE isActive = 0"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      getDeactivatedPartiesLambda(_sql, _connection)
      
    }
  }

  public override suspend fun getPartyById(id: String): PartyEntity? {
    val _sql: String = "SELECT * FROM parties WHERE id = ?"
    // Read-only and run outside a transaction. Returns null when no party has this id.
    return performSuspending(__db, true, false) { _connection ->
      getPartyByIdLambda(_sql, id, _connection)
      
    }
  }

  public override suspend fun getPartyNameById(partyId: String): String? {
    // Returns null when no party has this id.
    val _sql: String = "SELECT name FROM parties WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      getPartyNameByIdLambda(_sql, partyId, _connection)
      
    }
  }

  public override fun getActivePartiesByType(type: PartyType): Flow<List<PartyEntity>> {
    // The type is bound as the single parameter. Inactive parties of that type are excluded.
    val _sql: String = "SELECT * FROM parties WHERE type = ? AND isActive = 1"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      getActivePartiesByTypeLambda(_sql, type, _connection)
      
    }
  }

  public override fun getPartiesMissingState(): Flow<List<PartyEntity>> {
    // Ordering by type first groups the parties by kind, with each group sorted by name.
    val _sql: String = "SELECT * FROM parties WHERE state IS NULL ORDER BY type ASC, name ASC"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      getPartiesMissingStateLambda(_sql, _connection)
      
    }
  }

  public override suspend fun getCompany(): CompanyEntity? {
    // Returns null when the table is empty. Without ORDER BY, the query does not decide which row
    // is returned when there are several.
    val _sql: String = "SELECT * FROM companies LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      getCompanyLambda(_sql, _connection)
      
    }
  }

  public override fun observeCompany(): Flow<CompanyEntity?> {
    // Emits null while the table is empty, and re-emits whenever the companies table changes.
    val _sql: String = "SELECT * FROM companies LIMIT 1"
    return createFlow(__db, false, arrayOf("companies")) { _connection ->
      observeCompanyLambda(_sql, _connection)
      
    }
  }

  public override suspend fun countCompanies(): Int {
    val _sql: String = "SELECT COUNT(*) FROM companies"
    return performSuspending(__db, true, false) { _connection ->
      countCompaniesLambda(_sql, _connection)
      
    }
  }

  /**
   * Counts only PENDING customer parties. FAILED ones are not included here, unlike
   * observePendingSyncAllPartyCount.
   */
  public override fun observePendingCustomerPartyCount(): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM parties WHERE syncStatus = 'PENDING' AND type = 'CUSTOMER'"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observePendingCustomerPartyCountLambda(_sql, _connection)
      
    }
  }

  /**
   * Holds the same rows as observePendingCustomerPartyCount, sorted by name.
   */
  public override fun observePendingCustomerParties(): Flow<List<PartyEntity>> {
    val _sql: String =
        "SELECT * FROM parties WHERE syncStatus = 'PENDING' AND type = 'CUSTOMER' ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observePendingCustomerPartiesLambda(_sql, _connection)
      
    }
  }

  public override suspend fun getPendingSyncCustomerParties(): List<PartyEntity> {
    val _sql: String = "SELECT * FROM parties WHERE syncStatus = 'PENDING' AND type = 'CUSTOMER'"
    return performSuspending(__db, true, false) { _connection ->
      getPendingSyncCustomerPartiesLambda(_sql, _connection)
      
    }
  }

  public override suspend fun getPendingSyncAllParties(): List<PartyEntity> {
    // Returns every party type, but only the PENDING status. Rows in FAILED or IN_PROGRESS are not
    // returned.
    val _sql: String = "SELECT * FROM parties WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      getPendingSyncAllPartiesLambda(_sql, _connection)
      
    }
  }

  public override suspend fun getPendingSyncCompanies(): List<CompanyEntity> {
    val _sql: String = "SELECT * FROM companies WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      getPendingSyncCompaniesLambda(_sql, _connection)
      
    }
  }

  public override suspend fun getPendingSyncEmployees(): List<EmployeeEntity> {
    val _sql: String = "SELECT * FROM employees WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      getPendingSyncEmployeesLambda(_sql, _connection)
      
    }
  }

  /**
   * This count covers FAILED as well as PENDING. getPendingSyncCompanies only returns PENDING, so
   * this count can be higher than the size of that list.
   */
  public override fun observePendingSyncCompanyCount(): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM companies WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("companies")) { _connection ->
      observePendingSyncCompanyCountLambda(_sql, _connection)
      
    }
  }

  public override fun observePendingSyncEmployeeCount(): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM employees WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("employees")) { _connection ->
      observePendingSyncEmployeeCountLambda(_sql, _connection)
      
    }
  }

  public override fun observePendingSyncAllPartyCount(): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM parties WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observePendingSyncAllPartyCountLambda(_sql, _connection)
      
    }
  }

  public override fun observePendingSyncCompanies(): Flow<List<CompanyEntity>> {
    val _sql: String =
        "SELECT * FROM companies WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("companies")) { _connection ->
      observePendingSyncCompaniesLambda(_sql, _connection)
      
    }
  }

  public override fun observePendingSyncEmployees(): Flow<List<EmployeeEntity>> {
    val _sql: String =
        "SELECT * FROM employees WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("employees")) { _connection ->
      observePendingSyncEmployeesLambda(_sql, _connection)
      
    }
  }

  public override fun observePendingSyncAllParties(): Flow<List<PartyEntity>> {
    val _sql: String =
        "SELECT * FROM parties WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observePendingSyncAllPartiesLambda(_sql, _connection)
      
    }
  }

  /**
   * Deactivation is a soft delete. The row stays, drops out of getActivePartiesByType, appears in
   * getDeactivatedParties, and is marked PENDING so the change syncs.
   */
  public override suspend fun deactivateParty(partyId: String) {
    val _sql: String = "UPDATE parties SET isActive = 0, syncStatus = 'PENDING' WHERE id = ?"
    // Writes run with read-write access inside a transaction.
    return performSuspending(__db, false, true) { _connection ->
      deactivatePartyLambda(_sql, partyId, _connection)
      
    }
  }

  /**
   * Like deactivateParty, the row is kept and marked PENDING for sync.
   */
  public override suspend fun deactivateEmployee(id: String) {
    val _sql: String = "UPDATE employees SET isActive = 0, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      deactivateEmployeeLambda(_sql, id, _connection)
      
    }
  }

  /**
   * Changing mobile access also marks the employee PENDING, so the flag is sent on the next sync.
   */
  protected override suspend fun updateMobileAccess(id: String, enabled: Boolean) {
    val _sql: String =
        "UPDATE employees SET mobileAccess = ?, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      updateMobileAccessLambda(_sql, enabled, id, _connection)
      
    }
  }

  /**
   * Setting syncStatus to 'PENDING' queues the changed sequence for the next sync.
   */
  public override suspend fun setBeatSequence(partyId: String, sequence: Int) {
    val _sql: String =
        "UPDATE parties SET beatSequence = ?, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      setBeatSequenceLambda(_sql, sequence, partyId, _connection)
      
    }
  }

  /**
   * Unlike setBeatSequence, this leaves syncStatus unchanged. The new sequence is therefore not
   * selected by any of the pending-sync queries.
   */
  public override suspend fun setBeatSequenceOnly(partyId: String, sequence: Int) {
    val _sql: String = "UPDATE parties SET beatSequence = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      setBeatSequenceOnlyLambda(_sql, sequence, partyId, _connection)
      
    }
  }

  /**
   * With an empty partyIds, the IN list matches nothing and no row is deleted.
   */
  public override suspend fun clearPendingBeatSequences(partyIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM pending_beat_sequences WHERE partyId IN (")
    val _inputSize: Int = partyIds.size
    // The number of placeholders must equal partyIds.size. The binding step supplies exactly one
    // value per id.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      clearPendingBeatSequencesLambda(_sql, partyIds, _connection)
      
    }
  }

  /**
   * routeId takes the first placeholder and the ids take the rest. The binding order has to follow
   * this layout.
   */
  public override suspend fun assignPartiesToRoute(partyIds: List<String>, routeId: String) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE parties SET routeId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(", syncStatus = 'PENDING' WHERE id IN (")
    val _inputSize: Int = partyIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      assignPartiesToRouteLambda(_sql, routeId, partyIds, _connection)
      
    }
  }

  /**
   * SQLite accepts an empty IN list. With an empty keepIds, NOT IN () is true for every row, so
   * all companies are deleted.
   */
  public override suspend fun deleteCompaniesExcept(keepIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM companies WHERE id NOT IN (")
    val _inputSize: Int = keepIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      deleteCompaniesExceptLambda(_sql, keepIds, _connection)
      
    }
  }

  /**
   * The status value is bound to the first placeholder, ahead of the ids. An empty ids list
   * updates no rows.
   */
  public override suspend fun markPartySyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE parties SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      markPartySyncStatusLambda(_sql, status, ids, _connection)
      
    }
  }

  /**
   * Rows left in IN_PROGRESS go back to PENDING, so getPendingSync* and the observers will pick
   * them up again.
   */
  public override suspend fun resetInProgressParties() {
    val _sql: String =
        "UPDATE parties SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    return performSuspending(__db, false, true) { _connection ->
      resetInProgressPartiesLambda(_sql, _connection)
      
    }
  }

  public override suspend fun markCompanySyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE companies SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      markCompanySyncStatusLambda(_sql, status, ids, _connection)
      
    }
  }

  public override suspend fun resetInProgressCompanies() {
    val _sql: String =
        "UPDATE companies SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    return performSuspending(__db, false, true) { _connection ->
      resetInProgressCompaniesLambda(_sql, _connection)
      
    }
  }

  public override suspend fun markEmployeeSyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE employees SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      markEmployeeSyncStatusLambda(_sql, status, ids, _connection)
      
    }
  }

  public override suspend fun resetInProgressEmployees() {
    val _sql: String =
        "UPDATE employees SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    return performSuspending(__db, false, true) { _connection ->
      resetInProgressEmployeesLambda(_sql, _connection)
      
    }
  }

  /**
   * The adapter writes the row that matches party.
   */
  private fun updatePartyLambda(
    party: PartyEntity,
    _connection: SQLiteConnection,
  ) {
    __updateAdapterOfPartyEntity.handle(_connection, party)
    
  }
}
