/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorrabex.info;

public class BuildInfoStub {
}
