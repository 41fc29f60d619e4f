package ru.telvolin.push.metrica

/**
 * Values for the eventLabel key. EventPushPlayTap always sends LABEL_PLAY.
 */
object EventLabel {
    const val LABEL_PROPUSTIT = "propustit"
    const val LABEL_RAZVERNUT = "razvernut"

    /** Используем, когда пользователь нажал по пушу. */
    const val LABEL_PUSH_NOTIFICATION = "push_notification"

    const val LABEL_PLAY = "play"
}
