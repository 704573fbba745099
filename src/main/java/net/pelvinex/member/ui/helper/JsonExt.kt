/*
 * Null-safe Gson readers: each returns a value only when the element exists and has a usable type,
 * rather than throwing on a mismatch.
 */
package net.pelvinex.member.ui.helper

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/* ---------------- Object ---------------- */

fun JsonObject.objOrNull(key: String): JsonObject? =
    get(key)?.takeIf { it.isJsonObject }?.asJsonObject


/* ---------------- Array ---------------- */

fun JsonObject.arrOrNull(key: String): JsonArray? =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray

/**
 * An out-of-range index, including a negative one, returns null instead of throwing.
 */
fun JsonArray.objAtOrNull(index: Int): JsonObject? =
    if (index in 0 until size()) get(index).takeIf { it.isJsonObject }?.asJsonObject else null

fun JsonArray.arrAtOrNull(index: Int): JsonArray? =
    if (index in 0 until size()) get(index).takeIf { it.isJsonArray }?.asJsonArray else null


/* ---------------- Primitive ---------------- */

fun JsonObject.strOrNull(key: String): String? =
    get(key)?.let {
        // Primitives come back as text, so 12 becomes "12", while objects and arrays come back as
        // their JSON text.
        when {
            it.isJsonNull -> null

            it.isJsonPrimitive -> it.asString

            else -> it.toString()
        }
    }

/**
 * Only real JSON booleans count, so the string "true" gives null.
 */
fun JsonObject.boolOrNull(key: String): Boolean? =
    get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean

fun JsonObject.intOrNull(key: String): Int? =
    get(key)?.let {
        when {
            !it.isJsonPrimitive -> null

            it.asJsonPrimitive.isNumber -> it.asInt

            // Non-digits are stripped, so "Rp 1.500" gives 1500, but "-5" loses its sign and gives
            // 5.
            it.asJsonPrimitive.isString ->
                it.asString.replace("[^0-9]".toRegex(), "")
                    .toIntOrNull()

            else -> null
        }
    }

fun JsonObject.numOrNull(key: String): Number? =
    get(key)?.let {
        when {
            !it.isJsonPrimitive -> null

            it.asJsonPrimitive.isNumber -> it.asNumber

            // Only digits and dots are kept, so "1,250.5" gives 1250.5, while "1.500.000" gives
            // null.
            it.asJsonPrimitive.isString ->
                it.asString.replace("[^0-9.]".toRegex(), "")
                    .toDoubleOrNull()

            else -> null
        }
    }

fun JsonObject.doubleOrNull(key: String): Double? =
    numOrNull(key)?.toDouble()

/**
 * Empties the array in place by repeatedly removing index 0.
 */
fun JsonArray.clear() {
    while (this.size() > 0)
        remove(0)
}
