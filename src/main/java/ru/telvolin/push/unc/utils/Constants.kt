package ru.telvolin.push.unc.utils

/**
 * UNC WebViewClient
 */

internal const val UNC_PREFERENCES = "unc.messaging"

internal const val HTTP_PATH_FAVICON = "/favicon.ico"

internal const val IMAGE_FAVICON_DUMMY = "favicon.png"

/**
 * Lowercase, unlike the "UTF-8" in AlarmLogger; Java charset names are case-insensitive, so both
 * resolve to the same charset.
 */
internal const val UTF_8 = "utf-8"

/**
 * UNC URL
 */

internal const val UNC_URL_AUTHORITY = "pc.telvolin.ru"
/**
 * CookieHelper reads and clears cookies on both the production and test hosts, so these values
 * must stay equal to its DOMAIN_UNC and DOMAIN_UNC_TEST.
 */
internal const val UNC_URL_AUTHORITY_TEST = "pctest.telvolin.ru"
/**
 * Must stay equal to DOMAIN_SSO in CookieHelper, which checks and clears cookies on this host.
 */
internal const val UNC_URL_LOGIN_AUTHORITY = "login.telvolin.ru"
/**
 * Built at compile time from UNC_URL_AUTHORITY, so it always targets the production host, never
 * UNC_URL_AUTHORITY_TEST.
 */
internal const val UNC_URL_HEALTH = "https://$UNC_URL_AUTHORITY/actuator/health"
/**
 * A bare scheme with no "://", unlike the full URLs in this file.
 */
internal const val UNC_URL_SCHEME = "https"
internal const val UNC_URL_PATH_MOBILE = "/mobile"
/**
 * Has no leading slash, unlike UNC_URL_PATH_MOBILE.
 */
internal const val UNC_URL_PATH_REDIRECT = "redirect_url"

/**
 * URL
 */

internal const val URL_GOOGLE_PLAY_QUERY = "https://play.google.com/store/apps/details?id="

/**
 * PUSH SDK BE
 */

internal const val PUSH_SDK_BE = "https://pushsdk.vendor.example/"
/**
 * Both backend base URLs end in "/", so a path appended to either should not start with one, or
 * the slash doubles.
 */
internal const val PUSH_SDK_BE_STAGE = "https://pushsdk.vendor.example/stage/"

/**
 * JS FOR VIDEO AUTOPLAY
 */

internal const val jsFullScreenHandler = """
javascript:

var TAG = 'JS_AUTOPLAY';
var PLAY_DELAY = 1000;
var HAVE_CURRENT_DATA = 2;

var onFullScreenVideoElement = function(videoElement) {
        function eventListener(e) {
            setTimeout(() => { videoElement.play(); }, PLAY_DELAY);
        };

        videoElement.load();
        videoElement.oncanplay = eventListener;
};

var onFullScreenChange = function (event) {
    if (document.fullscreenElement &&
        document.fullscreenElement.nodeName.toLowerCase() === 'video') {
        console.log(TAG + ' entered fullscreen mode.');
        onFullScreenVideoElement(document.fullscreenElement);
    } else {
        console.log(TAG + ' exited fullscreen mode.');
    }
};

var onWebkitFullScreenChange = function (event) {
    if (document.webkitFullscreenElement &&
        document.webkitFullscreenElement.nodeName.toLowerCase() === 'video') {
        console.log(TAG + ' entered webkitfullscreen mode.');
        onFullScreenVideoElement(document.webkitFullscreenElement);
    } else {
        console.log(TAG + ' exited webkitfullscreen mode.');
    }
};

var onMozFullScreenChange = function (event) {
    if (document.mozFullscreenElement &&
        document.mozFullscreenElement.nodeName.toLowerCase() === 'video') {
        console.log(TAG + ' entered mozfullscreen mode.');
        onFullScreenVideoElement(document.mozFullscreenElement);
    } else {
        console.log(TAG + ' exited mozfullscreen mode.');
    }
};

if(typeof document.onfullscreenchange !== "undefined") {
    console.log(TAG + ' document.onfullscreenchange exists');
    document.onfullscreenchange = onFullScreenChange;
}
if(typeof document.onwebkitfullscreenchange !== "undefined") {
    console.log(TAG + ' document.onwebkitfullscreenchange exists');
    document.onwebkitfullscreenchange = onWebkitFullScreenChange;
}
if(typeof document.onmozfullscreenchange !== "undefined") {
    console.log(TAG + ' document.onmozfullscreenchange exists');
    document.onmozfullscreenchange = onMozFullScreenChange;
}    
"""
