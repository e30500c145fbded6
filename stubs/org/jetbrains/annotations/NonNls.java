/* Stand-in for the IDE platform, which hosts this plug-in: only the members the built files call. */
package org.jetbrains.annotations;

public @interface NonNls {
}
