/*
 * Lets sync callers request an immediate upload by asking the desktop sync worker to run now.
 */
package com.brarivex.app

import com.brarivex.app.sync.DesktopSyncWorker
import com.brarivex.app.sync.SyncTrigger

/** Adapts [DesktopSyncWorker] to [SyncTrigger]. */
internal class WorkerSyncTrigger(private val worker: DesktopSyncWorker) : SyncTrigger {
    override fun triggerImmediateUpload() = worker.triggerNow()
}
