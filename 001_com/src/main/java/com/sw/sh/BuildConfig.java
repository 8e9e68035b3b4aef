package com.sw.sh;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
