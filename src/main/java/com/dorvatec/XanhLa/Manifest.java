/*
 * Exposes one permission name string, C2D_MESSAGE, as a constant nested in an empty holder class.
 */
package com.dorvatec.XanhLa;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorvatec.XanhLa.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
