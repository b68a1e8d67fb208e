package com.callara.displaysdk.adrenderer.util

/**
 * Turns a creative into the HTML document loaded in the web view.
 */
internal interface SASAdMarkupProcessor {
    /**
     * Built from the creative markup plus the optional tracking script, ready to load as one
     * document.
     */
    val processedAdMarkup: String
}
