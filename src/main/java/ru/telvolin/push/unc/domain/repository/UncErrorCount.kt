package ru.telvolin.push.unc.domain.repository

/**
 * Main-page errors counted since the last report to the page.
 */
data class UncErrorCount(val networkCount: Int, val serviceCount: Int)
