/*
 * Defines the returns tabs, and their declaration order sets the ordinal the container uses as the
 * tab-row index.
 */
package com.brarivex.app.ui.returns

import com.brarivex.app.ui.ContainerTab
import com.brarivex.app.ui.DesktopScreen

enum class ReturnsTab(override val title: String) : ContainerTab {
    SALES_RETURN("Sales Return"),
    PURCHASE_RETURN("Purchase Return");

    override val screen: DesktopScreen get() = DesktopScreen.RETURNS
}
