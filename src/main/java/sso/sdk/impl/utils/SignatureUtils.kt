/*
 * Checks that the running app is signed with the expected certificate: getSignatureHash takes the
 * SHA-256 of the first signer as lowercase hex, formatSHA normalizes it, and isSignValid compares
 * it with the configured or built-in value. A package manager failure or a missing signer throws
 * out of isSignValid.
 */
package sso.sdk.impl.utils

import android.content.Context
import android.content.pm.PackageManager

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents

/**
 * Only letter case is ignored here. A configured value with colons or spaces never matches,
 * because formatSHA is applied only to the computed hash.
 */
internal fun Context.isSignValid(): Boolean {
    // The context's own package, so the check covers the app that runs this code.
    val packageName = this.packageName
    val signature = getSignatureHash(this, packageName)
    // Falls back to the built-in expected certificate hash when none is configured
    return signature.equals(
        SsoComponents.baseUrl ?: "df5d244ba2d4f6a00243bf2ba9a71b121b4fde8bdb8d482b65b0cba98c23b21a",
        ignoreCase = true
    )
}

// SHA-256 of the first signing certificate as lowercase hex
@Suppress("DEPRECATION")
private fun getSignatureHash(
    context: Context,
    packageName: String
): String {
    // GET_SIGNATURES is deprecated, hence the suppression; only the first entry of signatures is
    // hashed.
    val info = context.packageManager.getPackageInfo(
        packageName, PackageManager.GET_SIGNATURES
    )
    // Throws when there is no signer or no bytes. isSignValid does not catch this.
    val signature = info.signatures?.firstOrNull()
        ?: throw Exception()
    val signaturesBytes = signature.toByteArray()
        ?: throw Exception()
    // Collects two hex digits per digest byte.
    val signatureString = StringBuffer()
    try {
        val md = MessageDigest.getInstance("SHA-256")
        md.reset()
        md.update(signaturesBytes)
        val digest = md.digest()
        for (b in digest) {
            // The 0xFF mask maps the signed byte to 0..255. For example, -1 gives "ff" and 10
            // gives "a", which is padded to "0a". Thirty-two bytes give 64 characters.
            val hex = Integer.toHexString(0xFF and b.toInt())
            if (hex.length == 1) {
                signatureString.append("0")
            }
            signatureString.append(hex)
        }
    } catch (e: NoSuchAlgorithmException) {
    }

    // The hex is already lowercase with no colons, so formatSHA changes nothing here beyond its
    // trim.
    return signatureString.toString().formatSHA()
}

/**
 * For example, " AB:CD " becomes "abcd".
 */
internal fun String.formatSHA(): String {
    return normalizeHash(this.replace(":", ""))
}

/**
 * Lowercases with the device locale; hex digits are plain ASCII letters, so the result is the same
 * in every locale.
 */
private fun normalizeHash(hash: String): String =
    hash.lowercase(Locale.getDefault()).trim()
