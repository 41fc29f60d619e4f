/*
 * One shared exception instance signaling an unsupported operator.
 */
package ru.telvolin.sso.data

public object UnsupportedOperatorException : Exception("unsupported operator")
