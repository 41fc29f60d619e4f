/*
 * Two cases of a wrong signature: this app's, or another app's.
 */
package ru.telvolin.sso.data

public enum class WrongSignReason {
    THIS_APP,
    ANOTHER_APP,
}
