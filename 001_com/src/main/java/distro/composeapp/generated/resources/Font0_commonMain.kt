/*
 * Declares three Inter font files as FontResource properties on Res.font and registers them for
 * Res.allFontResources. Each has a single unqualified item pointing at MD plus "font/<name>.ttf".
 * Medium, regular and semibold are separate resources, not variants of one font.
 */
@file:OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)

package distro.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Duplicates the prefix in the drawable file and in Res, and all copies must stay equal.
 */
private const val MD: String = "composeResources/distro.composeapp.generated.resources/"

@delegate:ResourceContentHash(1494773336)
internal val Res.font.inter_medium: FontResource by lazy { FontResource(
  "font:inter_medium",
  setOf(
    ResourceItem(setOf(), "${MD}font/inter_medium.ttf", -1, -1),
  )
) }

@delegate:ResourceContentHash(1573448738)
internal val Res.font.inter_regular: FontResource by lazy { FontResource(
  "font:inter_regular",
  setOf(
    ResourceItem(setOf(), "${MD}font/inter_regular.ttf", -1, -1),
  )
) }

@delegate:ResourceContentHash(173004761)
internal val Res.font.inter_semibold: FontResource by lazy { FontResource(
  "font:inter_semibold",
  setOf(
    ResourceItem(setOf(), "${MD}font/inter_semibold.ttf", -1, -1),
  )
) }

/**
 * Keys drop the "font:" prefix, so lookups use "inter_regular" rather than the id string.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("inter_medium", Res.font.inter_medium)
  map.put("inter_regular", Res.font.inter_regular)
  map.put("inter_semibold", Res.font.inter_semibold)
}
