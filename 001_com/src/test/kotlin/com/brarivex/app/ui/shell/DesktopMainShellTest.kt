package com.brarivex.app.ui.shell

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.withKeyDown
import com.brarivex.app.TestGraph
import com.brarivex.app.ui.DesktopMainShell
import java.io.File
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.koin.compose.KoinContext

/** The shell's Ctrl+K, F1 and Ctrl+B keep answering after the palette or the shortcut list closes. */
@OptIn(ExperimentalTestApi::class)
class DesktopMainShellTest {

    @Test
    fun `the shortcuts answer again once the palette and the shortcut list have closed`(@TempDir dir: File) = TestGraph(dir).use { graph ->
        runComposeUiTest {
            setContent { KoinContext(graph.koin) { DesktopMainShell("Asha Owner", "OWNER", "", onLogout = {}) } }
            val shell = onNodeWithText("Asha Owner")
            fun press(key: Key, ctrl: Boolean = true) = shell.performKeyInput {
                if (ctrl) withKeyDown(Key.CtrlLeft) { pressKey(key) } else pressKey(key)
            }
            fun palette() = onNodeWithText("Go to a screen, report or setting…")
            // F1 lists the shortcuts; once it closes, Ctrl+B opens billing.
            press(Key.F1, ctrl = false)
            onNodeWithText("Close").performClick()
            onNodeWithText("Keyboard Shortcuts").assertDoesNotExist()
            // The sidebar and the title bar both name the screen.
            onAllNodesWithText("BILLING").assertCountEquals(1)
            press(Key.B)
            onAllNodesWithText("BILLING").assertCountEquals(2)
            // A billing field has the focus when the palette takes the user home.
            onAllNodes(hasSetTextAction())[0].performClick()
            press(Key.K)
            palette().performClick().performTextInput("home")
            onNodeWithText("home").performKeyInput { pressKey(Key.Enter) }
            waitForIdle()
            palette().assertDoesNotExist()
            onAllNodesWithText("HOME").assertCountEquals(2)
            // Ctrl+K opens it again on HOME, and Esc closes it.
            press(Key.K)
            palette().performClick().performKeyInput { pressKey(Key.Escape) }
            waitForIdle()
            palette().assertDoesNotExist()
        }
    }
}
