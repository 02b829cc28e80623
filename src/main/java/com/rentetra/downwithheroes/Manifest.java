/*
 * Holds the custom C2D_MESSAGE permission name as a compile-time constant.
 */
package com.rentetra.downwithheroes;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.rentetra.downwithheroes.devil.permission.C2D_MESSAGE";
    }
}
