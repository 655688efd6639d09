/*
 * Lists the pricing container's tabs with their titles, each tied to the PRICING screen.
 */
package com.brarivex.app.ui.pricing

import com.brarivex.app.ui.ContainerTab
import com.brarivex.app.ui.DesktopScreen

enum class PricingTab(override val title: String) : ContainerTab {
    PRICE_TIERS("Price Tiers"),
    SCHEMES("Schemes"),
    ;

    override val screen: DesktopScreen
        get() = DesktopScreen.PRICING
}
