package com.callara.displaysdk.coresdkdisplay.util

/**
 * hasValidDoctype ignores leading whitespace and case, so "  <!doctype html>" passes.
 */
object SCSHtmlUtil {
    /**
     * Returns true when [html] is a whole HTML document (starts with an HTML doctype).
     */
    @JvmStatic
    fun hasValidDoctype(html: String): Boolean = html.trimStart().startsWith("<!DOCTYPE html", ignoreCase = true)
}
