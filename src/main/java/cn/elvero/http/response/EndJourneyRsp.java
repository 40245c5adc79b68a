/*
 * Parses the fare reply at the end of a journey into integer total, actual, discount and extra
 * fees. Unlike the other replies here, success is judged by flag being 1, not by respcode being 0.
 */
package cn.elvero.http.response;

import org.json.JSONObject;

public class EndJourneyRsp extends BaseRsp {

	private int totalfee;// 总价
	private int actualfee;// 实际价格
	private int salefee;// 折扣
	private int addfee;// 其它费用
	
	private int flag;

	public static BaseRsp fromJson(String s) {
		return parse(s);
	}

	public int getTotalfee() {
		return totalfee;
	}

	public void setTotalfee(int totalfee) {
		this.totalfee = totalfee;
	}

	public int getActualfee() {
		return actualfee;
	}

	public void setActualfee(int actualfee) {
		this.actualfee = actualfee;
	}

	public int getSalefee() {
		return salefee;
	}

	public void setSalefee(int salefee) {
		this.salefee = salefee;
	}

	public int getAddfee() {
		return addfee;
	}

	public void setAddfee(int addfee) {
		this.addfee = addfee;
	}

	public static EndJourneyRsp parse(final String result) {
		EndJourneyRsp rsp;
		try {
			rsp = new EndJourneyRsp();
			JSONObject jObj = new JSONObject(result);
			if (jObj != null) {
				if (jObj.has("actioncode")) {
					rsp.setActioncode(jObj.getInt("actioncode"));
				}
				if (jObj.has("respcode")) {
					rsp.setRespcode(jObj.getInt("respcode"));
				}
				if (jObj.has("flag")) {
					rsp.setFlag(jObj.getInt("flag"));
				}
				// The fees are read from the nested "map" object only when flag is 1; otherwise
				// they stay 0. A fee that getInt cannot read as a number throws, and parse returns
				// null.
				if (rsp != null && rsp.getFlag() == 1) {
					if (jObj.has("map")) {
						JSONObject jjObj = jObj.getJSONObject("map");
						if (jjObj.has("totalfee")) {
							rsp.setTotalfee(jjObj.getInt("totalfee"));
						}
						if (jjObj.has("addfee")) {
							rsp.setAddfee(jjObj.getInt("addfee"));
						}
						if (jjObj.has("salefee")) {
							rsp.setSalefee(jjObj.getInt("salefee"));
						}
						if (jjObj.has("actualfee")) {
							rsp.setActualfee(jjObj.getInt("actualfee"));
						}
					}
				}
			}
		} catch (Exception e) {
			rsp = null;
		}
		return rsp;
	}

	/**
	 * Prints only the four fees; actioncode, respcode and flag are left out.
	 */
	@Override
	public String toString() {
		return "EndJourneyRsp [totalfee=" + totalfee + ", actualfee="
				+ actualfee + ", salefee=" + salefee + ", addfee=" + addfee
				+ "]";
	}
}
