/*
 * Keeps one device id for the shared account and caches it in memory. It reuses the id stored in
 * the account's user data, or creates and stores a new one.
 */
package sso.sso.sso.core

import android.content.Context
import ru.telvolin.sso.data.deviceid.DeviceId

internal class AccountDeviceSession(
    context: Context
) : AccountStore(context), DeviceSession {

    private var reservedDeviceId: String? = null

    override fun loadDeviceId() {
        // Once an id is cached, later calls return without reading the account store.
        if (!reservedDeviceId.isNullOrBlank()) return

        // Reuse the stored device id or create and store a new one
        var did = getUserData("deviceId")
        if (did.isNullOrBlank()) {
            did = DeviceId.create(context).encode()
            putUserData("deviceId", did)
        }

        reservedDeviceId = did
    }

    override fun getDeviceId(): String {
            // This throws until loadDeviceId has run, so loadDeviceId must be called first.
            return reservedDeviceId ?: throw Exception(
                "deviceId is null, check account created"
            )
        }
}
