/*
 * Bundles a name, a regular expression and a set of integer providers into one value.
 */
package net.pelvinex.member.ui.order

data class ValidatorRule(
    val name: String,
    val regex: Regex,
    val providers: Set<Int>,
)
