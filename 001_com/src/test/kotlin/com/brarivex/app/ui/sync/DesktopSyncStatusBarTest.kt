package com.brarivex.app.ui.sync

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import kotlin.test.Test
import kotlin.test.assertEquals

/** The status bar's "Sync details" link, at its right end, opens the sync screen. */
class DesktopSyncStatusBarTest {
    @OptIn(ExperimentalComposeUiApi::class)
    @Test
    fun `only the Sync details link asks for the sync screen`() {
        var opened = 0
        val scene = ImageComposeScene(width = 600, height = 24, density = Density(1f)) {
            DesktopSyncStatusBar(DesktopSyncState.Offline, lastSyncAt = System.currentTimeMillis(), onOpenSync = { opened++ })
        }
        try {
            scene.render()
            fun click(x: Float) {
                scene.sendPointerEvent(PointerEventType.Press, Offset(x, 12f))
                scene.sendPointerEvent(PointerEventType.Release, Offset(x, 12f))
                scene.render()
            }
            // The state label sits left of the link; the link ends at the bar's 16 dp padding.
            click(300f)
            assertEquals(0, opened)
            click(600f - 16f - 10f)
            assertEquals(1, opened)
        } finally {
            scene.close()
        }
    }
}
