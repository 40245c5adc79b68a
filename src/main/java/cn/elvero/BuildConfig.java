package cn.elvero;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
