/*
 * Reply to a send-order request, exposing only its respcode.
 */
package cn.elvero.entity;

public class CommonExecuteSendOrder {

	private String respcode;// 00为正常其他为异常

	public String getRespcode() {
		return respcode;
	}
}
