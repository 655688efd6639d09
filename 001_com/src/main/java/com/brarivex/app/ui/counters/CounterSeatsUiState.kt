package com.brarivex.app.ui.counters

import com.brarivex.app.contracts.network.LicensedDeviceDto

/**
 * Snapshot of the license's registered counters + seat usage for the
 * counter-seat manager.
 *
 * [canManage] gates the release controls; [unreachable] is true when the
 * server couldn't be reached.
 */
data class CounterSeatsUiState(
    val isLoading: Boolean = true,
    val isWorking: Boolean = false,
    val devices: List<LicensedDeviceDto> = emptyList(),
    val maxDesktopDevices: Int = 0,
    val takeoversRemaining: Int = 0,
    val takeoverWindowDays: Int = 30,
    val thisDeviceCode: String = "",
    val unreachable: Boolean = false,
    val message: String? = null,
    val canManage: Boolean = false,
    /** Server wall-clock time (epoch ms), or 0 when not yet known. */
    val serverTimeMillis: Long = 0,
    /** License expiry (epoch ms), or null. */
    val expiresAtMillis: Long? = null,
    val daysRemaining: Int? = null,
    val expiringSoon: Boolean = false,
    val offlineDaysRemaining: Int? = null,
    val offlineWarning: Boolean = false,
    /** Cap on field-user seats. */
    val maxFieldUsers: Int = 0,
) {
    /**
     * Revoked counters stay in [devices] but take no seat; only entries with a null revokedAt
     * count as live.
     */
    val live: List<LicensedDeviceDto> get() = devices.filter { it.revokedAt == null }
    val retired: List<LicensedDeviceDto> get() = devices.filter { it.revokedAt != null }
    val seatsUsed: Int get() = live.size
    /**
     * With the default cap of 0, seats read as full even with no counters; 3 live against a cap of
     * 3 is also full.
     */
    val seatsFull: Boolean get() = seatsUsed >= maxDesktopDevices
}
