package com.dalnofen.gun.fire.real.undead.survival.fps.zombie.deadfirereal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samplestudio.gun.fire.real.undead.survival.fps.zombie.deadfirereal";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20221024;
  public static final String VERSION_NAME = "1.0.6";
}
