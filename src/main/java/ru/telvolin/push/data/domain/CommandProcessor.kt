/*
 * One suspending call takes each Command, so callers must run in a coroutine.
 */
package ru.telvolin.push.data.domain

import ru.telvolin.push.data.model.Command

/**
 * Runs the SDK commands that silent pushes carry.
 */
interface CommandProcessor {

    suspend fun process(command: Command)
}
