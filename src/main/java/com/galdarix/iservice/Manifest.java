/*
 * Holds the app's custom permission names as compile-time string constants in a nested permission
 * class. Each name is formed from the application ID com.galdarix.iservice.tob, then "permission",
 * then its own suffix.
 */
package com.galdarix.iservice;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.galdarix.iservice.tob.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.galdarix.iservice.tob.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.galdarix.iservice.tob.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.galdarix.iservice.tob.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.galdarix.iservice.tob.permission.PUSH_WRITE_PROVIDER";
  }
}
