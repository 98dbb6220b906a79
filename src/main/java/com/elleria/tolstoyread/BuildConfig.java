package com.elleria.tolstoyread;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
