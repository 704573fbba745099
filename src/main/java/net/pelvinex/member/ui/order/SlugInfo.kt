/*
 * Holds a product id, its filter options and an optional default group id.
 */
package net.pelvinex.member.ui.order

data class SlugInfo(
    val productId: String,
    val filters: List<FilterOption>,
    val defaultGroupId: Int?
)
