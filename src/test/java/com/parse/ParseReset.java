package com.parse;

/**
 * Parse keeps static state across the tests of one JVM: this drops it, so that each test's
 * application starts with a fresh installation.
 */
public class ParseReset {
    public static void reset() {
        if (Parse.isInitialized()) {
            Parse.eventuallyQueue = null;
            Parse.destroy();
        }
    }
}
