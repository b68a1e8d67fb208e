package com.callara.displaysdk.util.deferredtask

/**
 * Simple object that checks the run condition at each call of executeIfPossible and
 * execute the executionLambda passed in parameter if it's possible.
 */
internal class SASDeferredTask(private val executionLambda: () -> Boolean) {
    private var isCompleted = false
    private val lock = Any()

    fun executeIfPossible() {
        synchronized(lock) {
            // If the task is already completed, don't execute it again.
            if (!isCompleted) {
                // The lambda's result sets completion, so returning false keeps the task pending
                // and a later call retries it.
                isCompleted = executionLambda()
            }
        }
    }
}
