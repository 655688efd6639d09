package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PendingBeatSequenceEntity
import kotlin.reflect.KClass

public class MasterDataDao_Impl(
  __db: RoomDatabase,
) : MasterDataDao() {
  private val __db: RoomDatabase

  private val __updateAdapterOfPartyEntity: EntityDeleteOrUpdateAdapter<PartyEntity>

  /**
   * Each DAO instance holds its own converter instances.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  private val __upsertAdapterOfPartyEntity: EntityUpsertAdapter<PartyEntity>

  private val __upsertAdapterOfEmployeeEntity: EntityUpsertAdapter<EmployeeEntity>

  private val __upsertAdapterOfPendingBeatSequenceEntity: EntityUpsertAdapter<PendingBeatSequenceEntity>

  private val __upsertAdapterOfCompanyEntity: EntityUpsertAdapter<CompanyEntity>

  init {
    // The parameter shadows the property, so "this." is required to assign the field.
    this.__db = __db
  }

  public companion object {
    /**
     * Empty because the converters below are built here rather than supplied, so the database
     * builder needs no addTypeConverter call for this DAO.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
