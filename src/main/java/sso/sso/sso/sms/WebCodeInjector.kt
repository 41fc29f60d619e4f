/*
 * Receives codes as an SmsCodeCallback and turns each into a script; release stops later codes
 * from reaching the page.
 */
package sso.sso.sso.sms

import org.json.JSONObject

/**
 * Fills an SMS code into the login page's code field through the given script runner.
 */
class WebCodeInjector(private var evaluate: ((String) -> Unit)?) : SmsListenerRegistry.SmsCodeCallback {
    override fun onSmsCode(smsCode: String) {
        // quote yields a JSON string literal, which is also a valid JavaScript string; for example
        // 1234 becomes "1234".
        val code = JSONObject.quote(smsCode)
        // Prefers a one-time-code field, else the first tel or number field, and fires a bubbling
        // input event so page listeners see the new value.
        evaluate?.invoke(
            "(function(){var i=document.querySelector('input[autocomplete=\"one-time-code\"]')" +
                "||document.querySelector('input[type=\"tel\"],input[type=\"number\"]');" +
                "if(i){i.value=$code;i.dispatchEvent(new Event('input',{bubbles:true}));}})()"
        )
    }

    override fun release() {
        evaluate = null
    }
}
