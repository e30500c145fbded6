package com.jetbrains.E.N;

/**
 * Marks the getters of a response.
 */
public @interface x {
}
