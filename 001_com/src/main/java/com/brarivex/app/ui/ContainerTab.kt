/*
 * Ties a tab's display title to the DesktopScreen that it opens.
 */
package com.brarivex.app.ui

interface ContainerTab {
  val title: String
  val screen: DesktopScreen
}
