/*
 * Declares the installation id, a package-to-id map, whether the id reached the backend, its
 * upload with tokens, and a hook for after login.
 */
package ru.telvolin.push.repository.uid

import ru.telvolin.push.data.model.PlatformToken

/**
 * The SDK installation id (uid) and its upload to the push backend.
 */
interface UidRepository {

    fun getSdkUid(): SdkUid

    /** Application package name to its installation id. */
    val installationData: Map<String, String>

    /** True once the uid reached the backend. */
    val isUploaded: Boolean

    fun uploadUid(tokens: List<PlatformToken>)

    /** Called when the user's storage (account) exists, that is after login. */
    fun onStorageCreated()
}
