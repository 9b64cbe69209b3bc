/*
 * Holds the name string of a custom permission declared under this app's package.
 */
package com.dorvato.out.applock;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorvato.out.applock.permission.C2D_MESSAGE";
    }
}
