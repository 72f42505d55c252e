/*
 * Holds one permission-name constant as a static string for code lookup.
 */
package com.pelleria.diskspace;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.Company.ProductName.permission.C2D_MESSAGE";
    }
}
