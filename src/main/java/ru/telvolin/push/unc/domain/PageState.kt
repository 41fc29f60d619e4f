package ru.telvolin.push.unc.domain

/**
 * Load state of one URL in a web view: requested (navigation accepted, not yet started), started,
 * finished and its first frame committed visible.
 */
data class PageState(
    val isRequested: Boolean,
    val isStarted: Boolean,
    val isFinished: Boolean,
    val isCommittedVisible: Boolean
)
