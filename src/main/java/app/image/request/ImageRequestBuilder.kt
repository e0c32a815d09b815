package app.image.request

import android.content.Context

/**
 * A builder started from an existing [ImageRequest] ([ImageRequest.newBuilder]).
 */
class ImageRequestBuilder(val request: ImageRequest, val context: Context)
