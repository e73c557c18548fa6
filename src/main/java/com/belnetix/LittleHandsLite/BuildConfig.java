package com.belnetix.LittleHandsLite;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
