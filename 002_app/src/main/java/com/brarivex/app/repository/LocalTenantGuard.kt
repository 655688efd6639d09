package com.brarivex.app.repository

import com.brarivex.app.database.dao.LocalTenantDao
import com.brarivex.app.database.entity.LocalTenantEntity

/**
 * Local-tenancy guard: keeps track of which distributor the install currently
 * holds and switches it when a different distributor logs in.
 */
class LocalTenantGuard(private val dao: LocalTenantDao) {

    /**
     * Register a session for [distributorId].
     *
     * Returns `true` iff the install held a different tenant and it was replaced.
     * A same-tenant reopen changes nothing; a first login only stores the id.
     */
    suspend fun onLoggedIn(distributorId: String): Boolean {
        val held = dao.currentTenant()
        return when {
            // Checked first, so a same-tenant reopen never reaches either write.
            held == distributorId -> false
            // Here the held tenant differs from distributorId, so the install switches tenant.
            held != null -> {
                dao.replaceTenant(distributorId)
                true
            }
            else -> {
                // No tenant held yet: store the id and report no switch.
                dao.setTenant(LocalTenantEntity(distributorId = distributorId))
                false
            }
        }
    }
}
