package com.brarivex.app.update

import com.brarivex.app.contracts.update.VersionOrder

/** Decides whether a published app version should be offered to this surface. */
object AppUpdatePolicy {
    /** Returns the available update only when [latestVersion] is strictly newer than [runningVersion]. */
    fun resolve(latestVersion: String?, downloadUrl: String?, runningVersion: String): AvailableUpdate? {
        // Trimming first makes whitespace-only values count as absent, and the returned version
        // and URL carry no surrounding spaces.
        val version = latestVersion?.trim().orEmpty()
        val url = downloadUrl?.trim().orEmpty()
        if (version.isEmpty() || url.isEmpty()) return null
        // Strictly newer only: a running version equal to the latest gets no offer.
        if (!VersionOrder.isNewer(version, runningVersion)) return null
        return AvailableUpdate(version = version, downloadUrl = url)
    }

    /** Returns the required update only when [minimumVersion] is strictly newer than [runningVersion]. */
    fun required(minimumVersion: String?, downloadUrl: String?, runningVersion: String): RequiredUpdate? {
        val version = minimumVersion?.trim().orEmpty()
        val url = downloadUrl?.trim().orEmpty()
        if (version.isEmpty() || url.isEmpty()) return null
        // An equal running version already meets the minimum, so nothing is required.
        if (!VersionOrder.isNewer(version, runningVersion)) return null
        return RequiredUpdate(minimumVersion = version, downloadUrl = url)
    }
}
