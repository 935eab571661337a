package com.qualeria.culturejingan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
