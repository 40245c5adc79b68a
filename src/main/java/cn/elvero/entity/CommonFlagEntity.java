/*
 * Reply that carries a single int flag; if it is never set, it reads as 0.
 */
package cn.elvero.entity;

public class CommonFlagEntity {

	private int flag;// 1为成功

	public int getFlag() {
		return flag;
	}
}
