package com.brarivex.app.ui.settings

/** Where a shop may come from: no beat yet, or another beat. */
enum class ShopSource(val label: String) {
    /**
     * The label is the user-facing text for each source.
     */
    Unrouted("On no beat"),
    OtherBeats("On another beat")
}
