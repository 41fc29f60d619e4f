// Stand-in for the absent components library (ru.telvolin.components): the SDK only binds this type.
package ru.telvolin.components.browser

/**
 * Opens links in a browser; the SDK calls none of its members.
 */
interface BrowserLauncher
