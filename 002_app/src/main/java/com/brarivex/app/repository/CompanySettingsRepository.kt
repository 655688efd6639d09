package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.newCompanyId
import com.brarivex.app.terms.TermsAcceptance
import kotlinx.coroutines.flow.Flow

/**
 * Repository over [MasterDataDao]'s company methods.
 */
class CompanySettingsRepository(
    private val masterDataDao: MasterDataDao,
) {
    /**
     * The stored company row, or null if none exists.
     */
    suspend fun getCompany(): CompanyEntity? = masterDataDao.getCompany()

    /**
     * Reactive observation of the company row.
     */
    fun observeCompany(): Flow<CompanyEntity?> = masterDataDao.observeCompany()

    suspend fun upsertCompany(company: CompanyEntity) {
        masterDataDao.upsertCompany(company)
    }

    /**
     * Builds an empty [CompanyEntity] with a newly generated ID.
     */
    fun blankCompany(): CompanyEntity = CompanyEntity(newCompanyId())

    /**
     * Stores the server's company profile, replacing the local company rows,
     * unless the local row already is the same company.
     */
    suspend fun adoptServerProfile(server: CompanyEntity) {
        val local = getCompany()
        // The same ID means the same company, so the local row and its pending changes are kept
        // rather than overwritten by the server copy.
        if (local?.id == server.id) return
        // Reached when there is no local row or its ID differs from the server's.
        masterDataDao.insertCompaniesReplacingLocal(listOf(server))
    }

    /**
     * True when [TermsAcceptance] reports that the terms version accepted on the
     * current [getCompany] row (or none at all) needs a new acceptance.
     */
    suspend fun needsTermsAcceptance(): Boolean =
        TermsAcceptance.needsAcceptance(getCompany()?.termsAcceptedVersion)

    /**
     * Records a terms acceptance on the company row itself (created first via
     * [blankCompany] if none exists yet) and marks the row
     * [SyncStatus.PENDING].
     */
    suspend fun acceptTerms(employeeId: String?, acceptedAt: Long) {
        // With no stored row, a new ID is generated here, so the acceptance always lands on some
        // company row.
        val current = getCompany() ?: blankCompany()
        // PENDING marks the acceptance for upload, and the version string is fixed in code.
        upsertCompany(
            current.copy(
                termsAcceptedVersion = "2026-09-2",
                termsAcceptedAt = acceptedAt,
                termsAcceptedBy = employeeId,
                syncStatus = SyncStatus.PENDING,
            )
        )
    }
}
