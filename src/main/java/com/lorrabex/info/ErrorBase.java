package com.lorrabex.info;

/**
 * Base of the unchecked errors of this package.
 */
class ErrorBase extends RuntimeException {
}
