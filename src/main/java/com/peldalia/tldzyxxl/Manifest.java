/*
 * Holds the app's custom permission name as a string constant.
 */
package com.peldalia.tldzyxxl;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.peldalia.tldzyxxl.permission.JPUSH_MESSAGE";
  }
}
