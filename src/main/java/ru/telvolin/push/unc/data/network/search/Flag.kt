package ru.telvolin.push.unc.data.network.search

/**
 * [Flag.read] признак прочитанного сообщения
 *
 * [Flag.deleted] признак удаленного сообщения
 *
 * [Flag.open] признак открытого сообщения
 */
internal enum class Flag { read, deleted, open }
