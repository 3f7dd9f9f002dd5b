/*
 * Stand-in for the Fabric Crashlytics SDK, which is not served: only the members LoginActivity calls,
 * the constructor and the user e-mail and name setters. Nothing is recorded or sent.
 */
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
