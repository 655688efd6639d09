package com.brarivex.app.sync

import com.brarivex.app.contracts.network.PriceTierSlabSyncDownloadResponse
import com.brarivex.app.database.dao.PriceTierSlabDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class MasterDataSyncDownloader(
    private val client: HttpClient,
    private val baseUrl: String,
    private val cursorProvider: SyncCursorProvider,
    private val priceTierSlabDao: PriceTierSlabDao,
    private val crashReporter: CrashReporter,
) {
    companion object {
        private const val CURSOR_PRICE_TIER_SLABS = "sync_cursor_price_tier_slabs"
    }

    private suspend fun downloadPriceTierSlabs(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_PRICE_TIER_SLABS) {
        val since = cursorProvider.get(CURSOR_PRICE_TIER_SLABS)
        val response: PriceTierSlabSyncDownloadResponse = client.get("${baseUrl}sync/price-tier-slabs?since=$since").body()
        priceTierSlabDao.insertSlabs(response.priceTierSlabs.map { it.toEntity() })
        // The cursor moves only after the slabs are stored, so if the insert throws, the next run
        // asks again from the same since value.
        cursorProvider.set(CURSOR_PRICE_TIER_SLABS, response.nextSince)
        SyncResult.Success
    }

    // Runs the phase 2 downloads concurrently and merges their results.
    suspend fun downloadPhase2(): SyncResult {
        // coroutineScope returns only once both branches finish, and an exception in either
        // cancels the other.
        val results = coroutineScope {
            awaitAll(
                async { downloadPriceTierSlabs() },
                async {
                    // These three run one after another inside this branch. Only the price tier
                    // slab download overlaps with them.
                    aggregate(
                        listOf(
                            downloadCustomerSkus(),
                            downloadCustomerSkuEffectives(),
                            downloadVans(),
                        ),
                    )
                },
            )
        }
        return aggregate(results)
    }
}
