/*
 * Exposes the custom permission name as a constant, prefixed with the flavored application id
 * rather than this package.
 */
package com.belvalin.android.healthcity_wonders;

/**
 * Manifest class for "com.belvalin.android.healthcity_wonders".
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.belvalin.android.healthcity_wonders.xiangtan.permission.JPUSH_MESSAGE";
  }
}
