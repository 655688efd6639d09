package com.brarivex.app.repository

import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.network.MobileApiService
import com.brarivex.app.storage.ProofImageStore
import com.brarivex.app.sync.SyncResult
import com.brarivex.app.sync.safeApiCall
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.LinkedHashSet

/**
 * Uploads locally-captured payment-proof photos to the backend.
 *
 * Flow per cycle:
 *  1. Read every collection with a pending proof upload.
 *  2. For each, request an upload url. If the backend can't issue one,
 *     skip the row; it stays pending for the next cycle.
 *  3. Upload the photo bytes via [MobileApiService.uploadProofBytes].
 *  4. Tell the backend to attach the uploaded collections' proofs in one
 *     call.
 *  5. For every collection confirmed attached, store its objectKey, clear
 *     the pending flag, drop the local file and clear the local photo
 *     pointer.
 *
 * Cleanup rule: the on-disk bytes are only deleted once the server has
 * confirmed the attachment.
 */
class CollectionProofUploader(
    private val dao: FieldCollectionDao,
    private val apiService: MobileApiService,
    private val imageStore: ProofImageStore,
    private val crashReporter: CrashReporter,
    private val ioDispatcher: CoroutineDispatcher,
) {

    suspend fun uploadPendingProofs(): SyncResult = withContext(ioDispatcher) {
        // Local cleanup first: remove stale photo files that no row
        // points at any more.
        sweepOrphanedPhotos()

        val pending = dao.getPendingProofUploads()
        if (pending.isEmpty()) return@withContext SyncResult.Success

        safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.UPLOAD_COLLECTION_PROOFS) {
            // Step 1 — request an upload url and upload the bytes, row by
            // row, so a single failure doesn't block the others.
            val uploaded = mutableListOf<String>()
            for (row in pending) {
                val bytes = imageStore.read(row.proofImagePath)
                if (bytes == null) {
                    // Local file already gone: drop the queued flag and the
                    // local pointer so the row isn't retried forever.
                    dao.clearPendingProofUpload(row.collectionId)
                    dao.clearLocalProofPath(row.collectionId)
                    continue
                }
                // With no upload url the row is skipped and stays pending for the next cycle.
                val urlResponse = apiService.requestProofUploadUrl(row.collectionId)
                    ?: continue
                val uploadedOk = apiService.uploadProofBytes(
                    uploadUrl = urlResponse.uploadUrl,
                    bytes = bytes,
                    contentType = urlResponse.contentType,
                )
                // A failed byte upload is left out of the attach request.
                if (uploadedOk) uploaded.add(row.collectionId)
            }

            if (uploaded.isEmpty()) return@safeApiCall SyncResult.Success

            // Step 2 — confirm the uploads with the backend.
            val attached = apiService.attachCollectionProofs(uploaded)
            // Nothing was confirmed, so every row keeps its pending flag and its local file, and
            // all of them are uploaded again next cycle.
            if (attached.isEmpty()) return@safeApiCall SyncResult.Success

            // Step 3 — stamp objectKeys locally + clear pending flag.
            for (a in attached) {
                // Keys are stored before the pending flag is cleared, so an interruption in
                // between leaves a row still pending rather than cleared without a key.
                dao.setProofObjectKey(a.collectionId, a.objectKey)
            }
            dao.clearPendingProofUploads(attached.map { it.collectionId })

            // Step 4 — drop the local photo now that the backend has it.
            val attachedIds = attached.mapTo(LinkedHashSet()) { it.collectionId }
            // Only confirmed rows lose their photo. Rows whose bytes uploaded but were not
            // confirmed keep both the file and the pending flag.
            for (row in pending.filter { it.collectionId in attachedIds }) {
                imageStore.delete(row.proofImagePath)
                dao.clearLocalProofPath(row.collectionId)
            }

            SyncResult.Success
        }
    }

    /**
     * Defensive sweep: deletes local photo files that no collection row
     * references and that are older than the grace window. Failures are
     * ignored.
     */
    private suspend fun sweepOrphanedPhotos() {
        // A failed sweep must not stop the upload pass.
        runCatching {
            // Any path still referenced by some row is kept, whatever its age.
            val paths = dao.getAllLocalProofPaths().toSet()
            imageStore.deleteOrphans(
                keepPaths = paths,
                localFilesOlderThanMillis = System.currentTimeMillis() - ORPHAN_GRACE_MILLIS,
            )
        }
    }

    private companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
         */
        const val ORPHAN_GRACE_MILLIS = 24L * 60 * 60 * 1000
    }
}
