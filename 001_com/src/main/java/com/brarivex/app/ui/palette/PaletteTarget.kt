package com.brarivex.app.ui.palette

import com.brarivex.app.ui.ContainerTab
import com.brarivex.app.ui.DesktopOverlay
import com.brarivex.app.ui.DesktopScreen
import com.brarivex.app.ui.reports.ReportTab

/** One navigation choice in the command palette's "quick open" mode. */
sealed interface PaletteTarget {
    /** Jump to a top-level screen. */
    data class Screen(val screen: DesktopScreen) : PaletteTarget
    /** Open a specific report tab. */
    data class Report(val tab: ReportTab) : PaletteTarget
    /** Open a container tab. */
    data class Container(val tab: ContainerTab) : PaletteTarget
    /** Open one of the overlays. */
    data class Overlay(val overlay: DesktopOverlay) : PaletteTarget
}
