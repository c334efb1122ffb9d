package com.u.securekeys;

// Stand-in for SecureKeys (com.u.securekeys), which is not served. The app's hidden values stay
// hidden: a key's value is the JVM system property of the same name (e.g. -Dapi_splash=...), and
// nothing else.

public final class SecureEnvironment {
    private SecureEnvironment() {
    }

    public static String getString(String key) {
        return System.getProperty(key);
    }
}
