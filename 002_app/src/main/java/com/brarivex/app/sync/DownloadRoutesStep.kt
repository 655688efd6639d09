/*
 * Makes downloader.downloadRoutes() usable wherever a suspend (CoroutineScope) -> SyncResult is
 * expected, returning its result and leaving the scope unread.
 */
package com.brarivex.app.sync

import kotlinx.coroutines.CoroutineScope

internal class DownloadRoutesStep(
    private val downloader: MasterDataSyncDownloader
) : suspend (CoroutineScope) -> SyncResult {
    override suspend fun invoke(scope: CoroutineScope): SyncResult = downloader.downloadRoutes()
}
