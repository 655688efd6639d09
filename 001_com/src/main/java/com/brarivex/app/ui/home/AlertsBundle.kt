package com.brarivex.app.ui.home

import com.brarivex.app.repository.GoneQuietAlertsResult
import com.brarivex.app.repository.OverCreditLimitAlertsResult
import com.brarivex.app.repository.StockAlertsResult
import com.brarivex.app.repository.WriteOffAlertsResult

/**
 * Holder for the view model's five alert results; lowStock and expiring share a type, so pass them by
 * name.
 */
internal data class AlertsBundle(
    val lowStock: StockAlertsResult,
    val expiring: StockAlertsResult,
    val overCreditLimit: OverCreditLimitAlertsResult,
    val goneQuiet: GoneQuietAlertsResult,
    val writeOffs: WriteOffAlertsResult,
)
