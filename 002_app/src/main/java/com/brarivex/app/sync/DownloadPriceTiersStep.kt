/*
 * Presents downloader.downloadPriceTiers() as a suspend step over CoroutineScope, handing back its
 * SyncResult untouched while the scope argument goes unused.
 */
package com.brarivex.app.sync

import kotlinx.coroutines.CoroutineScope

internal class DownloadPriceTiersStep(private val downloader: MasterDataSyncDownloader) :
    suspend (CoroutineScope) -> SyncResult {
    override suspend fun invoke(scope: CoroutineScope): SyncResult = downloader.downloadPriceTiers()
}
