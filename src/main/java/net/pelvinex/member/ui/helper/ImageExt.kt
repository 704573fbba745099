/*
 * Builds an absolute image URL from a path, using baseUrl when it is not blank and
 * RetrofitClient.baseWebUrl otherwise.
 */
package net.pelvinex.member.ui.helper

import net.pelvinex.member.data.network.RetrofitClient

fun String?.toFullImageUrl(baseUrl: String? = null): String {
    val base = baseUrl?.takeIf { it.isNotBlank() } ?: RetrofitClient.baseWebUrl

    return when {
        // Null or blank input yields an empty string, not the bare base.
        isNullOrBlank() -> ""
        startsWith("http://", ignoreCase = true) ||
                startsWith("https://", ignoreCase = true) -> this
        else -> base.removeSuffix("/") +
                (if (startsWith("/")) this else "/$this")
    }
}
