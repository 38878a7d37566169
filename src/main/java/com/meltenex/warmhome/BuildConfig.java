package com.meltenex.warmhome;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
