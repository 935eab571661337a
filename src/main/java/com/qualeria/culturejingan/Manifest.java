/*
 * Holds the app's JPush message permission name as one string constant.
 */
package com.qualeria.culturejingan;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.qualeria.culturejingan.permission.JPUSH_MESSAGE";
  }
}
