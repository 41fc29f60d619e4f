/*
 * Wraps the installation id string that getSdkUid returns.
 */
package ru.telvolin.push.repository.uid

data class SdkUid(val uid: String)
