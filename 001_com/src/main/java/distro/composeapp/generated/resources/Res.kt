/*
 * Res's empty nested objects only serve as receivers for resource properties declared elsewhere.
 * readBytes and getUri turn relative paths into full resource paths.
 */
package distro.composeapp.generated.resources

import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  /**
   * For example "font/inter_medium.ttf" becomes the same full path that Res.font.inter_medium's
   * item stores.
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/distro.composeapp.generated.resources/" + path)

  public fun getUri(path: String): String =
      getResourceUri("composeResources/distro.composeapp.generated.resources/" + path)

}
