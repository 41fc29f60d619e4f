/*
 * Dagger module that provides app metadata and the SDK's Retrofit service interfaces as
 * singletons. All four APIs are created from the single Retrofit instance qualified as push_sdk,
 * so they share its base URL and client. App info is read from the package manager and the
 * client's app name. If that lookup fails, it falls back to a default AppInfo.
 */
package ru.telvolin.push.di

import android.content.Context
import android.os.Build
import dagger.Module
import dagger.Provides
import java.util.UUID
import javax.inject.Singleton
import retrofit2.Retrofit
import ru.telvolin.push.BuildConfig
import ru.telvolin.push.data.model.AppInfo
import ru.telvolin.push.data.network.api.CallbackApi
import ru.telvolin.push.data.network.api.NotificationSettingsApi
import ru.telvolin.push.data.network.api.TokensBundleApi
import ru.telvolin.push.data.network.api.UidApi
import ru.telvolin.push.di.qualifiers.NamedEndPoint
import ru.telvolin.push.sdk.PushSdkClient

@Module
internal class SdkApiModule {

    companion object {
        /**
         * Appended to both version strings; for example, versionName "2.3" becomes "2.3a".
         */
        const val VERSION_SUFFIX = "a"
    }

    @Provides
    @Singleton
    fun providesAppInfo(context: Context, pushSdkClient: PushSdkClient): AppInfo {
        // Any throwable, such as a missing package, falls back to AppInfo() with its default
        // values.
        return try {
            val applicationContext = context.applicationContext
            val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            // nameUUIDFromBytes gives a name-based (MD5) UUID, so the same app name always yields
            // the same id on every device.
            val appNameHash = pushSdkClient
                .appName
                .toByteArray()
                .let { UUID.nameUUIDFromBytes(it) }
                .toString()
            AppInfo(
                id = appNameHash,
                version = packageInfo.versionName + VERSION_SUFFIX,
                sdkVersion = BuildConfig.SDK_VERSION + VERSION_SUFFIX,
                release = Build.VERSION.RELEASE,
                packageName = context.packageName
            )
        } catch (e: Throwable) {
            AppInfo()
        }
    }

    @Provides
    @Singleton
    fun providesUidApi(@NamedEndPoint("push_sdk") retrofit: Retrofit): UidApi {
        return retrofit.create(UidApi::class.java)
    }

    @Provides
    @Singleton
    fun providesNotificationSettingsApi(
        @NamedEndPoint("push_sdk") retrofit: Retrofit
    ): NotificationSettingsApi {
        return retrofit.create(NotificationSettingsApi::class.java)
    }

    @Provides
    @Singleton
    fun providesCallbackApi(@NamedEndPoint("push_sdk") retrofit: Retrofit): CallbackApi {
        return retrofit.create(CallbackApi::class.java)
    }

    @Provides
    @Singleton
    fun providesTokensBundleApi(@NamedEndPoint("push_sdk") retrofit: Retrofit): TokensBundleApi {
        return retrofit.create(TokensBundleApi::class.java)
    }

}
