/*
 * Declares BCP, a final class with no members.
 */
package net.tortevel.tandroid.calls;

public final class BCP {
}
