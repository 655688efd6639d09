package com.brarivex.app.ui.common

import coil3.ComponentRegistry
import coil3.ImageLoader
import coil3.PlatformContext
import coil3.Uri
import coil3.network.ktor3.KtorNetworkFetcherFactory
import coil3.request.ImageRequest
import coil3.request.crossfade
import io.ktor.client.HttpClient

/**
 * Image loading for proof-of-delivery photos.
 */

/**
 * Builds the request for a proof image at [url]. When [objectKey] is given it
 * is used as both memory and disk cache key, so the same object keeps its
 * cache entries even when its URL changes.
 */
fun proofImageRequest(
    context: PlatformContext,
    url: String,
    objectKey: String?,
): ImageRequest = ImageRequest.Builder(context)
    .data(url)
    .apply {
        // Without a key, the cache entries follow the request data. A new URL for the same object
        // is then fetched again.
        if (objectKey != null) {
            memoryCacheKey(objectKey)
            diskCacheKey(objectKey)
        }
    }
    .build()

/**
 * Shared [ImageLoader] that fetches images through the given Ktor client,
 * with crossfade turned off.
 */
fun distroImageLoader(
    context: PlatformContext,
    storageClient: HttpClient,
): ImageLoader {
    val components = ComponentRegistry.Builder()
    // Network fetches for Uri data go through storageClient, so that client's setup applies to
    // every image download.
    components.add(KtorNetworkFetcherFactory(storageClient), Uri::class)
    return ImageLoader.Builder(context)
        .components(components.build())
        .crossfade(false)
        .build()
}
