package com.lanmeto.popstar3d;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
