/*
 * Packs the party list, balances and route list into one RepoData in that argument order, with no
 * other processing.
 */
package com.brarivex.app.ui.parties

import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.repository.PartyBalances

class RepoDataTransform : suspend (List<PartyEntity>, PartyBalances, List<RouteEntity>) -> PartiesViewModel.RepoData {
    /**
     * Arguments pass straight through, so empty lists stay empty.
     */
    override suspend fun invoke(
        p: List<PartyEntity>,
        b: PartyBalances,
        r: List<RouteEntity>,
    ) = PartiesViewModel.RepoData(p, b, r)
}
