/*
 * Serializable login settings; each instance gets a fresh random UUID as state unless one is
 * supplied.
 */
package ru.telvolin.sso.data

import java.io.Serializable
import java.util.UUID

public class SSOSettings(
    public val clientId: String,
    public val redirectUrl: String,
    public val scopes: Array<String>,
    public val state: String = UUID.randomUUID().toString(),
    public val theme: FormTheme,
) : Serializable
