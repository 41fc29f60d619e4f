/*
 * Adds a seed to a string's hash, then multiplies; int overflow wraps.
 */
package ru.telvolin.push.data.domain;

public final class HashUtil {
    public static int hashCombine(String source, int hashSeed, int multiplier) {
        return (source.hashCode() + hashSeed) * multiplier;
    }
}
