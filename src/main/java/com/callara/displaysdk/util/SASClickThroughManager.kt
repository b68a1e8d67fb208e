/*
 * Abstraction for opening a click-through URL, hiding how it is launched.
 */
package com.callara.displaysdk.util

interface SASClickThroughManager {
    fun open(url: String)
}
