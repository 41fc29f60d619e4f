/*
 * Base class for redirect errors; the two singletons name a missing id token or code and compare
 * by identity.
 */
package ru.telvolin.sso.data

/**
 * A redirect to the redirect URI that lacks a value the login needs.
 */
public open class CallbackException(message: String) : Exception(message)

public object EmptyTokenException : CallbackException("idt_token is empty")

public object EmptyCodeException : CallbackException("code is empty")
