/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.lanbefen.mobile.free.atm;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.lanbefen.mobile.free.atm.permission.C2D_MESSAGE";
  }
}
