/*
 * Declares five XML drawables as lazily built DrawableResource properties on Res.drawable and
 * registers them by name for Res.allDrawableResources. Each resource has one item with an empty
 * qualifier set, so one file serves every configuration. Its path is MD plus
 * "drawable/<name>.xml".
 */
@file:OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)

package distro.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Must equal the prefix hard-coded in Res.readBytes and Res.getUri, or item paths and direct reads
 * would point at different folders.
 */
private const val MD: String = "composeResources/distro.composeapp.generated.resources/"

/**
 * The id joins kind and name, e.g. "drawable:distro_app_icon", and the hash annotation targets the
 * lazy delegate rather than the property.
 */
@delegate:ResourceContentHash(101029281)
internal val Res.drawable.distro_app_icon: DrawableResource by lazy { DrawableResource(
        id = "drawable:distro_app_icon",
        items = setOf(ResourceItem(setOf(
),
            "${MD}drawable/distro_app_icon.xml", -1, -1),),
    )
}

@delegate:ResourceContentHash(1451320697)
internal val Res.drawable.distro_mark: DrawableResource by lazy { DrawableResource(
        id = "drawable:distro_mark",
        items = setOf(ResourceItem(setOf(
),
            "${MD}drawable/distro_mark.xml", -1, -1),),
    )
}

/**
 * The dark variant is its own resource with its own id, not a qualified item of distro_mark, so
 * the caller picks between the two.
 */
@delegate:ResourceContentHash(-79264111)
internal val Res.drawable.distro_mark_dark: DrawableResource by lazy { DrawableResource(
        id = "drawable:distro_mark_dark",
        items = setOf(ResourceItem(setOf(
),
            "${MD}drawable/distro_mark_dark.xml", -1, -1),),
    )
}

@delegate:ResourceContentHash(203810089)
internal val Res.drawable.distro_wordmark: DrawableResource by lazy { DrawableResource(
        id = "drawable:distro_wordmark",
        items = setOf(ResourceItem(setOf(
),
            "${MD}drawable/distro_wordmark.xml", -1, -1),),
    )
}

@delegate:ResourceContentHash(-1183529062)
internal val Res.drawable.distro_wordmark_dark: DrawableResource by lazy { DrawableResource(
        id = "drawable:distro_wordmark_dark",
        items = setOf(ResourceItem(setOf(
),
            "${MD}drawable/distro_wordmark_dark.xml", -1, -1),),
    )
}

/**
 * Adding a drawable takes both a property above and a put here, or the name map will lack it.
 * Reading each property here forces its lazy creation. Because put overwrites, a repeated key
 * keeps only the last value.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("distro_app_icon", Res.drawable.distro_app_icon)
  map.put("distro_mark", Res.drawable.distro_mark)
  map.put("distro_mark_dark", Res.drawable.distro_mark_dark)
  map.put("distro_wordmark", Res.drawable.distro_wordmark)
  map.put("distro_wordmark_dark", Res.drawable.distro_wordmark_dark)
}
