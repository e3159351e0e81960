/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package br.com.lorrono.android.aesapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="br.com.lorrono.android.aesapp.permission.C2D_MESSAGE";
  }
}
