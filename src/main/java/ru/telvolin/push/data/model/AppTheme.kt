/*
 * Pairs each theme option with a lowercase string value, with Night mapped to "dark".
 */
package ru.telvolin.push.data.model

enum class AppTheme(val theme: String) {
    Light("light"),
    Night("dark"),
    System("system"),
}
