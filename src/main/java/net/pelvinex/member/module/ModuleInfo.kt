/*
 * Describes one downloadable module and builds it from a JsonObject, where slug and apk_url are
 * required and every other field falls back to a default.
 */
package net.pelvinex.member.module

import com.google.gson.JsonObject

data class ModuleInfo(
    val id: String,
    val name: String,
    val apkUrl: String,
    val version: Int,
    val size: Long,
    val entryClass: String,
    val checksum: String = ""
) {
    companion object {
        /**
         * Returns null when slug or apk_url is absent, or when a getter throws on a value of an
         * unexpected type. Example: only slug "kas" and apk_url gives name "kas", version 1, size
         * 0 and entry class "com.pelvinex.kas.MainEntry".
         */
        fun fromJson(json: JsonObject): ModuleInfo? {
            try {
                return ModuleInfo(
                    id = json.get("slug")?.asString ?: return null,
                    name = json.get("name")?.asString ?: json.get("slug")?.asString ?: return null,
                    apkUrl = json.get("apk_url")?.asString ?: return null,
                    version = json.get("version")?.asInt ?: 1,
                    size = json.get("size")?.asLong ?: 0L,
                    entryClass = json.get("entry_class")?.asString ?: "com.pelvinex.${json.get("slug")?.asString}.MainEntry",
                    checksum = json.get("checksum")?.asString ?: ""
                )
            } catch (e: Exception) {
                return null
            }
        }
    }
}
