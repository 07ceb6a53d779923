package com.parse;

/**
 * Parse keeps static state across the tests of one JVM: this drops it, so that each test's
 * application starts with a fresh installation.
 */
public class ParseReset {
    public static void reset() {
        if (Parse.isInitialized()) {
            Parse.eventuallyQueue = null;
            try {
                Parse.destroy();
            } catch (NullPointerException e) {
                // The last test's start may still make its command cache in the background, after
                // the line above and with no connectivity notifier to close; destroy has dropped
                // it, so it runs once more for the rest of the state.
                Parse.destroy();
            }
        }
    }
}
