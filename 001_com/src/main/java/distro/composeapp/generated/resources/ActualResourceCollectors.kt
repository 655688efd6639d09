/*
 * Builds name-keyed lookup maps for each resource kind on Res, each filled once on first read
 * through lazy. Only the drawable and font maps get entries, from the collector functions in the
 * sibling files. The string, string-array and plural maps stay empty because no collector is
 * called for them. Keys are bare names such as "distro_mark", without the "drawable:" prefix used
 * in ids.
 */
@file:OptIn(InternalResourceApi::class)

package distro.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The map is filled while mutable but exposed as a read-only Map, and Kotlin's default lazy is
 * synchronized, so concurrent first reads build it only once.
 */
internal val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
    mutableMapOf<String, DrawableResource>().apply {
        _collectCommonMainDrawable0Resources(this)
    }
}
internal val Res.allStringResources: Map<String, StringResource> by lazy {
    mutableMapOf<String, StringResource>().apply {
    }
}
internal val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
    mutableMapOf<String, StringArrayResource>().apply {
    }
}
internal val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
    mutableMapOf<String, PluralStringResource>().apply {
    }
}
internal val Res.allFontResources: Map<String, FontResource> by lazy {
    mutableMapOf<String, FontResource>().apply {
        _collectCommonMainFont0Resources(this)
    }
}
