package com.callara.displaysdk.util.deferredtask

/**
 * Simple object used to deferred tasks execution. It checks execution conditions
 * on each execute tasks calls.
 *
 * /!\\ This class is not thread safe.
 */
internal class SASDeferredTaskExecutor {

    private val tasksList = mutableListOf<SASDeferredTask>()

    fun addTask(task: SASDeferredTask) {
        tasksList += task
        executeTasks()
    }

    fun executeTasks() {
        // Iterating over a copy lets a running task add further tasks without disturbing this
        // loop.
        tasksList.toList().forEach {
            it.executeIfPossible()
        }
    }
}
