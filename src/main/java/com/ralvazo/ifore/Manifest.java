package com.ralvazo.ifore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission names declared by this app; the string must match the manifest declaration exactly.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ralvazo.ifore.permission.JPUSH_MESSAGE";
  }
}
