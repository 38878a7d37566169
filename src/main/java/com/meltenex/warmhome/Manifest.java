/*
 * Holds the custom permission string the app declares for JPush message delivery.
 */
package com.meltenex.warmhome;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.meltenex.warmhome.permission.JPUSH_MESSAGE";
  }
}
