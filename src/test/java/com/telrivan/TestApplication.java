package com.telrivan;

import com.parse.ParseReset;

/** The app's own Application, on a fresh Parse state for each test. */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        ParseReset.reset();
        super.onCreate();
    }
}
