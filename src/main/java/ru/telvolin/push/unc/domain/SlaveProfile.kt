/*
 * Linked profile with an id, phone and optional description, held in UncProfile.slaves.
 */
package ru.telvolin.push.unc.domain

class SlaveProfile(
    val id: String,
    val phone: String,
    val description: String? = null
)
