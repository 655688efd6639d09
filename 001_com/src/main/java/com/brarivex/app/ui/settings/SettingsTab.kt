/*
 * Declaration order sets the displayed tab order and the ordinal used for selection, and title is
 * each tab's label.
 */
package com.brarivex.app.ui.settings

import com.brarivex.app.ui.ContainerTab
import com.brarivex.app.ui.DesktopScreen

enum class SettingsTab(override val title: String) : ContainerTab {
    COMPANY("Company"),
    EMPLOYEES("Employees"),
    BEAT_PLAN("Beat Plan"),
    BOOKS("Books"),
    INVOICE_SERIES("Invoice Series"),
    SUBSCRIPTION("Subscription"),
    APPEARANCE("Appearance");

    /**
     * Every entry reports SETTINGS as its screen.
     */
    override val screen: DesktopScreen get() = DesktopScreen.SETTINGS
}
