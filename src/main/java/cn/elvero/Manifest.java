/*
 * Holds the permission name for push messages as a string constant.
 */
package cn.elvero;

public final class Manifest {
	
	public static final class permission {
		public static final String JPUSH_MESSAGE = "cn.elvero.permission.JPUSH_MESSAGE";
	}
	
}
