package com.brarivex.app

import androidx.compose.ui.window.application

fun main() {
    // Set before application starts, since AWT reads this name on macOS.
    System.setProperty("apple.awt.application.name", "Distro")
    runApp()
}

private fun runApp() {
        application {
            App()
        }
}
