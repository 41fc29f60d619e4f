/*
 * Shows a two-button layout. One button closes the screen. The other launches the system request
 * for POST_NOTIFICATIONS, and the answer is logged before the screen closes.
 */
package ru.telvolin.push.presentation.permissions

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import ru.telvolin.push.databinding.PushsdkActivityPermissionsBinding
import ru.telvolin.push.sdk.PushSdk

/**
 * Asks for the notification permission (Android 13+), which the SDK opens at start while it is
 * not granted. "Not now" closes the screen; so does the system dialog's answer.
 */
class PermissionActivity : AppCompatActivity() {

    /**
     * Registered as a property, so registration happens before the activity starts, as the
     * Activity Result API requires. The callback closes the screen whatever the answer.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        PushSdk.log("PermissionActivity notification permission granted: $isGranted")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PushsdkActivityPermissionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.buttonNotNow.setOnClickListener { finish() }
        binding.buttonPermit.setOnClickListener { permissionRequest.launch(POST_NOTIFICATIONS) }
    }

    companion object {
        /**
         * Same value as Manifest.permission.POST_NOTIFICATIONS.
         */
        private const val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"
    }
}
