/*
 * Describes one bank app and can be serialized both by kotlinx.serialization and by Java
 * serialization.
 */
package ru.telvolin.push.nspk.domain

import kotlinx.serialization.Serializable

@Serializable
public class BankAppInfo(
    public val name: String,
    public val logoUrl: String,
    public val schema: String,
    public val packageName: String?,
    public var isDefault: Boolean
) : java.io.Serializable
