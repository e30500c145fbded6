package com.lorrabex.info;

/**
 * Callback producing a result from two strings.
 * @param <R> result returned by {@link #resolve} method.
 */
@FunctionalInterface
public interface Resolver<R> {
	R resolve(String buffer, String product) throws Throwable;
}
