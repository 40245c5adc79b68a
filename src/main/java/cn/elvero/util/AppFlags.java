package cn.elvero.util;

/**
 * 全局状态标记
 */
public class AppFlags {

	/** 行程是否已开始 */
	public static boolean tripStarted = false;
}
