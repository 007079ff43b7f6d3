/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.application.worldnewslive24;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.application.worldnewslive24.permission.C2D_MESSAGE";
    }
}
