package net.pelvinex.member.ui.helper

/**
 * SimpleDateFormat's S reads every fraction digit as milliseconds, so a longer fraction before the
 * closing Z (microseconds) is cut to three digits.
 */
fun String.fractionToMillis(): String = replace(Regex("(\\.\\d{3})\\d+Z$"), "$1Z")
