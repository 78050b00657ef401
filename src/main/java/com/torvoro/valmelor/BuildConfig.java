package com.torvoro.valmelor;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
