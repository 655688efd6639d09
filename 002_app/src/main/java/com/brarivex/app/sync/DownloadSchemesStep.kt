/*
 * Wraps downloader.downloadSchemes() as a suspend function of CoroutineScope; invoke returns the
 * downloader's SyncResult directly and does nothing with the scope.
 */
package com.brarivex.app.sync

import kotlinx.coroutines.CoroutineScope

internal class DownloadSchemesStep(
    private val downloader: MasterDataSyncDownloader
) : suspend (CoroutineScope) -> SyncResult {
    override suspend fun invoke(scope: CoroutineScope): SyncResult = downloader.downloadSchemes()
}
