/*
 * Holds the string codes that tell the server which action a request performs, plus a signing key
 * constant. Each action code is a four-digit string, and the blocks below group related actions by
 * their leading digits: 00 for account actions, 01 for trips, 02 for location upload and passenger
 * counting, 11 and 12 for orders, 03 for area and price lookups, and 51 for the driver track
 * report.
 */
package cn.elvero.http;

public class ActionCode {
	public static final String USER_REGISTER_ACTIONCODE = "0001";// 注册
	public static final String USER_LOGIN_ACTIONCODE = "0002";// 登录
	public static final String USER_LOGOUT_ACTIONCODE = "0003";// 登出
	public static final String USER_GET_LICENSE_NUMBER_ACTIONCODE = "0004";// 获取验证码
	public static final String USER_RESET_PWD_ACTIONCODE = "0005";// 重置密码
	public static final String USER_GET_MSG_ACTIONCODE = "0006";// 获取消息

	public static final String USER_CREATE_TRIVE_ACTIONCODE = "0101";// 创建行程:
	public static final String USER_FINISH_TRIVE_ACTIONCODE = "0102";// 行程结束:
	public static final String USER_UPDATE_CUR_TRIVE_ACTIONCODE = "0103";// 获取当前坐标:
	@Deprecated
	public static final String USER_GET_CUR_TRIVE_ACTIONCODE = "0104";
	/**
	 * Shares "0104" with the deprecated code just above, so a request built with either constant
	 * carries the same action code and the server receives no difference between them.
	 */
	public static final String USER_END_JOURNEY_ACTIONCODE = "0104";// 获取当前行程:
	@Deprecated
	public static final String USER_GET_UNFINISHED_TRIVE_ACTIONCODE = "0106";

	public static final String USER_UPLOAD_LOCATION_ACTIONCODE = "0201";// 上传坐标:
	public static final String USER_SET_PASSENGER_NUMBER_ACTIONCODE = "0202";// 乘客计数:

	public static final String USER_LOCATION_ACTIONCODE = "5101";//司机轨迹上报
	
	public static final String ACTION_CODE_CREATE_TAXI_SERVICE_ORDER = "1102";
	public static final String ACTION_CODE_CREATE_ORDER = "1104";//创建订单
	public static final String ACTION_CODE_UPLOAD_BAIDU_PARAM = "1205";//将极光和百度参数上传到服务器存储
	@Deprecated
	public static final String ACTION_CODE_PUSH_COMMON = "1204";//服务器向客户端推送TaskId
	public static final String ACTION_CODE_UPDATE_ORDER = "1103";//更新订单
	@Deprecated
	public static final String ACTION_CODE_DELETE_ORDER = "1106";//删除预约单
	public static final String ACTION_CODE_GET_APPOINTMENT_ORDER = "1107";//历史订单/预约单
	public static final String ACTION_CODE_GET_TRIP_ORDER_LIST = "1108";//行程单
	
	public static final String ACTION_CODE_DROP_ORDER = "1207";//丢单
	
	
	public static final String USER_ORDER_RECEIVING = "1210";//接单
	public static final String USER_NO_ORDER_RECEIVING = "1212";//报单
	public static final String USER_ORDER_LOCATION_RECEIVING="1213";//上传坐标
	/*
	 * 0XXX
	 */
	public static final String ACTION_CODE_GET_AREA_BY_COORDINATE = "0301";

	public static final String ACTION_CODE_GET_PRICE_LIST = "0302";
	
	/*
	 * 签名key
	 */
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";
}
