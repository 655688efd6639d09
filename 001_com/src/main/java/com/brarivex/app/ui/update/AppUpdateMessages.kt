package com.brarivex.app.ui.update

import com.brarivex.app.update.AvailableUpdate
import com.brarivex.app.update.RequiredUpdate

/**
 * Every line the update UI shows, in one reviewable place.
 */
object AppUpdateMessages {

    /**
     * Label for the strip's only control. The strip has no close box, so this button is the one
     * thing the owner can do with the notice.
     */
    const val ACTION = "Open download page"

    /**
     * The notice strip's text. States the version and the fact that billing is
     * unaffected.
     */
    fun notice(update: AvailableUpdate): String =
        "Distro ${update.version} is available. Your billing is unaffected — install it whenever suits you."

    /**
     * The notice is withheld while an expiry warning is on screen, so one screen
     * tells one story.
     */
    fun noticeFor(update: AvailableUpdate?, expiryWarning: String?): AvailableUpdate? =
        if (expiryWarning != null) null else update

    /** Headline shown when the installed version has been withdrawn. */
    const val BLOCK_HEADLINE = "This version of Distro has been withdrawn"

    /**
     * Why a forced update is required, and that billing continues once the
     * minimum version is installed.
     */
    fun blockDetail(update: RequiredUpdate): String =
        "Distro found a problem in the version running on this PC and has replaced it. " +
            "Install version ${update.minimumVersion} or newer and billing continues straight away — " +
            "your data is on this computer, untouched, and the new version opens it as normal."

    /** Where a stuck owner is told to call. The number is the vendor's, injected. */
    fun blockContact(vendorPhone: String): String =
        "If you cannot download it here, call Distro on $vendorPhone and they will help you install it."
}
