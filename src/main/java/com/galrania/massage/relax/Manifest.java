/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.galrania.massage.relax;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galrania.massage.relax.permission.C2D_MESSAGE";
    }
}
