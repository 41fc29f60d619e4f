/*
 * Appends key then character, returning the builder's whole text, not just this pair.
 */
package ru.telvolin.push.data.domain.web;

public final class TextAppender {
    public static String appendPair(StringBuilder builder, String key, char value) {
        builder.append(key);
        builder.append(value);
        return builder.toString();
    }
}
