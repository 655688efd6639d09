/*
 * Wraps a party-list flow so that each collection reads upstream through an
 * OverCreditLimitAlertsCollector, which emits one alert result per upstream list.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.entity.PartyEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OverCreditLimitAlertsFlow(
    private val upstream: Flow<List<PartyEntity>>,
    private val limit: Int,
) : Flow<OverCreditLimitAlertsResult> {
    override suspend fun collect(collector: FlowCollector<OverCreditLimitAlertsResult>) {
        upstream.collect(OverCreditLimitAlertsCollector(collector, limit))
    }
}
