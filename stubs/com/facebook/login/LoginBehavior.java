/* Stand-in for the Facebook SDK's login behaviours; sign-in services are not rebuilt here. */
package com.facebook.login;

public enum LoginBehavior {
    /**
     * The SDK has more values.
     */
    NATIVE_WITH_FALLBACK
}
