/*
 * Four feature keys; their ordinal values follow declaration order.
 */
package ru.telvolin.push.sdk

/**
 * Функциональность SDK, доступность которой проверяет [PushSdk.isFeatureSupported].
 */
enum class PushSdkFeature {
    FCM,
    MPS,
    HMS,
    UNC
}
