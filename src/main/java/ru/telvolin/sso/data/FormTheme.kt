/*
 * Two themes; each carries the text sent as its parameter.
 */
package ru.telvolin.sso.data

/**
 * Sent as the theme parameter of the login form's request.
 */
public enum class FormTheme(public val parameter: String?) {
    LIGHT("light"),
    DARK("dark"),
}
