/*
 * Groups a payment amount with two title-and-text pairs, one marked open.
 */
package ru.telvolin.push.data.model

data class PaymentInfo(
    val amount: String,
    val title: String,
    val text: String,
    val titleOpen: String,
    val textOpen: String,
)
