package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.coresdkdisplay.util.SCSFileUtil
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the contents at the given URL on the IO dispatcher.
 */
internal class SASHtmlAdRendererClosure5 : suspend (URL, Array<String>) -> String {
    override suspend fun invoke(url: URL, finalUrl: Array<String>): String =
        withContext(Dispatchers.IO) {
            // Network reads stay off the main thread here; finalUrl goes to SCSFileUtil unchanged.
            SCSFileUtil.getFileContentsFromURL(url, finalUrl)
        }
}
