/*
 * Driver session data from the login reply. respcode, corptype and runtype have only getters. The
 * driver, car, city and account fields also have setters, so they can be changed in place after
 * parsing.
 */
package cn.elvero.entity;

/**
 * 登录返回的司机信息
 */
public class LoginInfoEntity {

	private String respcode;// 00为正常其他为异常

	private String corptype;// 公司类型 2按次数接单

	private int runtype;// 运营类型

	/**
	 * Boxed, so a missing count stays null. Callers unboxing getSurplusNumber must allow for that,
	 * even though the setter takes a plain int.
	 */
	private Integer surplusNumber;// 剩余接单次数

	private int cartype;// 车辆类型

	/**
	 * OrderFragment sends this as the driverid parameter and also uses it in the request
	 * signature.
	 */
	private int driverid;// 司机ID

	private String phone;// 司机电话

	private String name;// 司机姓名

	private String platenum;// 车牌号

	private String sid;

	/**
	 * An int, so an unset car id reads as 0.
	 */
	private int carid;// 车辆ID

	private String port;

	private String citycode;// 城市编码

	private String account;// 登录账号

	private String password;// 登录密码

	private String enterpriseNumber;// 企业编号

	private String ditchNumber;// 渠道编号

	public String getRespcode() {
		return respcode;
	}

	public String getCorptype() {
		return corptype;
	}

	public int getRuntype() {
		return runtype;
	}

	public Integer getSurplusNumber() {
		return surplusNumber;
	}

	public void setSurplusNumber(int surplusNumber) {
		this.surplusNumber = surplusNumber;
	}

	public int getCartype() {
		return cartype;
	}

	public void setCartype(int cartype) {
		this.cartype = cartype;
	}

	public int getDriverid() {
		return driverid;
	}

	public void setDriverid(int driverid) {
		this.driverid = driverid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlatenum() {
		return platenum;
	}

	public void setPlatenum(String platenum) {
		this.platenum = platenum;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getCarid() {
		return carid;
	}

	public void setCarid(int carid) {
		this.carid = carid;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEnterpriseNumber() {
		return enterpriseNumber;
	}

	public void setEnterpriseNumber(String enterpriseNumber) {
		this.enterpriseNumber = enterpriseNumber;
	}

	public String getDitchNumber() {
		return ditchNumber;
	}

	public void setDitchNumber(String ditchNumber) {
		this.ditchNumber = ditchNumber;
	}
}
