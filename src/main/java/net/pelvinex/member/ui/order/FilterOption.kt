/*
 * Pairs a display label with the integer id of its filter group.
 */
package net.pelvinex.member.ui.order

data class FilterOption(val groupId: Int, val label: String)
