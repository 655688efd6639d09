/*
 * Wraps downloader.downloadBrands() as a suspend (CoroutineScope) -> SyncResult step, returning
 * its result and ignoring the scope argument.
 */
package com.brarivex.app.sync

import kotlinx.coroutines.CoroutineScope

internal class DownloadBrandsStep(
    private val downloader: MasterDataSyncDownloader
) : suspend (CoroutineScope) -> SyncResult {
    override suspend fun invoke(scope: CoroutineScope): SyncResult = downloader.downloadBrands()
}
