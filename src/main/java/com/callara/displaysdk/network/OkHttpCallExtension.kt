package com.callara.displaysdk.network

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

internal suspend fun Call.executeSuspend(): String {
    var responseString: String = ""
    var ioException: IOException? = null

    // Synchronisation between the enqueue calls and the `return`; its one slot lets the callback end even when no one waits anymore
    val rendezVous = Channel<Unit>(1)

    enqueue(
        object : Callback {
            override fun onFailure(
                call: Call,
                e: IOException
            ) {
                runBlocking {
                    ioException = e
                    rendezVous.send(Unit)
                }
            }

            override fun onResponse(
                call: Call,
                response: Response
            ) {
                runBlocking {
                    response.use {
                        response.body?.let { body ->
                            try {
                                responseString = body.string()
                            } catch (e: IOException) {
                                ioException = e
                            }
                        }

                        // End of the execution, the `return` can be called
                        rendezVous.send(Unit)
                    }
                }
            }
        },
    )
    // Wait until the onResponse / onFailure has been called / executed; a cancelled wait cancels the call
    try {
        rendezVous.receive()
    } catch (e: CancellationException) {
        cancel()
        throw e
    }

    ioException?.let {
        throw it
    }

    return responseString
}
