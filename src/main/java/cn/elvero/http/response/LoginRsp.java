/*
 * Parses a login reply into a LoginRsp. On a zero respcode it copies the driver, car, price and
 * session fields. Independently of the code, it reads two point lists, "left" and "right", and an
 * optional "trip" object into a TripModel. Most reads use optInt, optString or optDouble, so
 * missing keys give 0, "" or NaN rather than errors. A malformed string, or a "left", "right" or
 * "trip" value of the wrong type, throws, and parse returns null. getType supplies the Type
 * through a Gson TypeToken.
 */
package cn.elvero.http.response;

import cn.elvero.model.TripModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

///
/// 关于登录部分模块
///	
public class LoginRsp extends BaseRsp{
	
	
	private static final long serialVersionUID = 1L;
	/**
	 * One named place from the "left" or "right" arrays: a name, an "ename", and coordinates that
	 * default to 0 when absent.
	 */
	public static class PointInfo{
		public String name;
		public String ename;
		public double lat;
		public double lon;
	}
	
	/**
	 * This and the scalar fields below are filled only when respcode is 0; otherwise they keep
	 * Java defaults, 0 or null.
	 */
	private int driverid;
	private String phone;
	private String pwd;
	private String idcard;
	private String name;
	private String sid;
	/**
	 * Null when the reply has no "left" key; when present it is filled whatever respcode is.
	 */
	private ArrayList<PointInfo> left;
	private ArrayList<PointInfo> right;
	private int tag;
	private int carid;
	/**
	 * Null unless the reply has a "trip" object; read regardless of respcode.
	 */
	private TripModel trip;
	String imei;
	int onlyprice;
	int joinprice_discount;
	int capacity;
	int onlyprice_discount;
	String terminalphone;
	int cityid;
	int lineid;
	String platenum;
	int joinprice;
	private int cartype;


	public TripModel getTrip() {
		return trip;
	}

	public void setTrip(TripModel line) {
		this.trip = line;
	}

	
	public int getCarid() {
		return carid;
	}

	public void setCarid(int carid) {
		this.carid = carid;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public ArrayList<PointInfo> getLeft() {
		return left;
	}

	public void setLeft(ArrayList<PointInfo> left) {
		this.left = left;
	}

	public ArrayList<PointInfo> getRight() {
		return right;
	}

	public void setRight(ArrayList<PointInfo> right) {
		this.right = right;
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

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
	
	public void setIMEI(String imei){
		this.imei =imei;
	}
	
	public int getonlyprice(){
		return onlyprice;
	}
	/**
	 * Package-private, like the other lower-case setters here. Outside this package these values
	 * therefore come only from parse.
	 */
	void setonlyprice(int onlyprice){
		this.onlyprice = onlyprice;
		
	}
	
	
	public int getjoinprice_discount(){
		return joinprice_discount;
	}
	void setjoinprice_discount(int joinprice_discount){
		this.joinprice_discount = joinprice_discount;
	}
	
	public int getcapacity(){
		return capacity;
	}
	public void setcapacity(int capacity){
		this.capacity = capacity;
	}
	void setonlyprice_discount(int onlyprice_discount){
		this.onlyprice_discount = onlyprice_discount;
	}
	
	public int getonlyprice_discount(){
		return onlyprice_discount;
	}
	
	public String getterminalphone(){
		return terminalphone;
	}
	
	
	void setterminalphone(String terminalphone){
		this.terminalphone =terminalphone;
	}
	
	public int getcityid(){
		return cityid;
	}
	void setcityid(int cityid){
		this.cityid = cityid;
	}
	
	
	void setlineid(int lineid){
		this.lineid = lineid;
	}
	
	public int getlineid(){
		return lineid;
	}
	
	void setplatenum(String platenum){
		this.platenum = platenum;
	}
	
	public String getplatenum(){
		return platenum;
	}
	
	void setjoinprice(int joinprice){
		this.joinprice = joinprice;
	}
	
	public int getjoinprice(){
		return joinprice;
	}

	public int getCartype() {
		return cartype;
	}

	public void setCartype(int cartype) {
		this.cartype = cartype;
	}
	
	public static BaseRsp fromJson(String result) {
		return parse(result);
	}
	
		
	public static LoginRsp parse(String result) {
		LoginRsp rsp = null;

		try {
			rsp = new LoginRsp();
			JSONObject jObj = new JSONObject(result);
			if (jObj != null) {
				if(jObj.has("respcode")){
					// Without a "respcode" key the code keeps BaseRsp's starting value, and that
					// value then decides whether the profile block runs.
					rsp.setRespcode(jObj.optInt("respcode"));
				}
				// optString gives "" when "message" is missing, so message is set on every parsed
				// reply, successful or not.
				rsp.setMessage(jObj.optString("message"));
				
				if(rsp.getRespcode() == 0){
		
					rsp.setcityid(jObj.optInt("cityid"));
					rsp.setCarid(jObj.optInt("carid"));

					rsp.setlineid(jObj.optInt("lineid"));
					rsp.setonlyprice(jObj.optInt("onlyprice"));
					rsp.setterminalphone(jObj.optString("terminalphone"));
					rsp.setonlyprice_discount(jObj.optInt("onlyprice_discount"));
					rsp.setcapacity(jObj.optInt("capacity"));
					rsp.setjoinprice_discount(jObj.optInt("joinprice_discount"));
					rsp.setIMEI(jObj.optString("imei"));
					
					
					
					rsp.setSid(jObj.optString("sid"));
					rsp.setName(jObj.optString("name"));
					rsp.setIdcard(jObj.optString("idcard"));
					rsp.setPwd(jObj.optString("pwd"));
					rsp.setPhone(jObj.optString("phone"));
					rsp.setDriverid(jObj.optInt("driverid"));
					// actioncode is read only inside the success branch, so on a non-zero respcode
					// it is never set.
					rsp.setActioncode(jObj.optInt("actioncode"));
					rsp.setplatenum(jObj.optString("platenum"));
					rsp.setjoinprice(jObj.optInt("joinprice"));
					rsp.setTag(jObj.optInt("tag"));
					
					rsp.setCartype(jObj.optInt("cartype"));
				}

					
				// Point lists and the trip are read regardless of respcode, so a failed login can
				// still carry them.
				if(jObj.has("left")){
					JSONArray jArray = jObj.getJSONArray("left");
					if(jArray != null){
						ArrayList<PointInfo> list = new ArrayList<PointInfo>();
						int len = jArray.length();
						// For example, [{"name":"A","x":116.4,"y":39.9}] gives one PointInfo with
						// lon 116.4, lat 39.9 and ename "".
						for(int i = 0; i<len; i++){
							JSONObject tmpJobj = jArray.getJSONObject(i);
							if(tmpJobj != null) {								
								PointInfo pInfo = new PointInfo();
								
								pInfo.name = tmpJobj.optString("name");
								pInfo.ename = tmpJobj.optString("ename");
								
								// x 为经度，y 为纬度
								pInfo.lon = tmpJobj.optDouble("x", 0);
								pInfo.lat = tmpJobj.optDouble("y", 0);
								
								list.add(pInfo);
							}
						}
						rsp.setLeft(list);
					}
						
				}
				
				if(jObj.has("right")){
					// Same handling as "left"; the two lists are filled separately and may differ
					// in length.
					JSONArray jArray = jObj.getJSONArray("right");					
					if(jArray != null){
						ArrayList<PointInfo> list = new ArrayList<PointInfo>();
						int len = jArray.length();
						
						for(int i = 0; i<len; i++){
							JSONObject tmpJobj = jArray.getJSONObject(i);
						if(tmpJobj != null) {
																				
							PointInfo pInfo = new PointInfo();
							
							pInfo.name = tmpJobj.optString("name");
							pInfo.ename = tmpJobj.optString("ename");
							
							// x 为经度，y 为纬度
							pInfo.lon = tmpJobj.optDouble("x", 0);
							pInfo.lat = tmpJobj.optDouble("y", 0);
							list.add(pInfo);
							}
						}
						rsp.setRight(list);
					}
				}
				
				if(jObj.has("trip")){
					
					JSONObject jjObj = jObj.getJSONObject("trip");
					if(jjObj != null){				
						// TripModel fields come from camel-cased keys, unlike the lower-case
						// top-level keys. Missing prices read by optDouble become NaN, missing
						// ints 0, and missing strings "".
						TripModel tModel = new TripModel();
						tModel.setCarId(jjObj.optInt("carId"));
						
						tModel.setCityId(jjObj.optInt("cityId"));
						
						tModel.setDriverId(jjObj.optInt("driverId"));
						
						tModel.setId(jjObj.optInt("id"));
						
						tModel.setRidingType(jjObj.optInt("ridingType"));
						
						tModel.setId(jjObj.optInt("id"));
						
						tModel.setLineId(jjObj.optInt("lineId"));
						
						tModel.setTerminalPhone(jjObj.optString("terminalPhone"));
						
						tModel.setStartTime(jjObj.optString("startTime"));
						
						tModel.setPlateNumber(jjObj.optString("plateNumber"));
				
						tModel.setOriginCoordinate(jjObj.optString("originCoordinate"));
					
						tModel.setOrigin(jjObj.optString("origin"));
		
						tModel.setOnlyPriceDiscount(jjObj.optDouble("onlyPriceDiscount"));

						tModel.setOnlyPrice(jjObj.optDouble("onlyPrice"));
				
						tModel.setLineNameEn(jjObj.optString("lineNameEn"));
					
						tModel.setLineName(jjObj.optString("lineName"));
					
						tModel.setJoinPriceDiscount(jjObj.optDouble("joinPriceDiscount"));
			
						tModel.setJoinPrice(jjObj.optDouble("joinPrice"));
		
						tModel.setGoalEn(jjObj.optString("goalEn"));
					
						tModel.setGoalCoordinate(jjObj.optString("goalCoordinate"));
					
						tModel.setGoal(jjObj.optString("goal"));
				
						tModel.setDriverName(jjObj.optString("driverName"));
					
						tModel.setCityName(jjObj.optString("cityName"));
					
						// createTime is kept as a string here, not a number.
						tModel.setCreateTime(jjObj.optString("createTime"));
		
						
						// The trip is attached only once every key has been read.
						rsp.setTrip(tModel);
						}
			
					}

			}
		} catch (Exception e) {
			rsp = null;
		}
		return rsp;
	}

	public static Type getType(){
		TypeToken<LoginRsp> token = new TypeToken<LoginRsp>(){};
		return token.getType();
	}
	
	
	/**
	 * Builds a one-line description from the fields; cartype is not part of it.
	 */
	@Override
	public String toString() {
		return "LoginRsp [driverid=" + driverid + ", phone=" + phone + ", pwd="
				+ pwd + ", idcard=" + idcard + ", name=" + name + ", sid="
				+ sid + ", left=" + left + ", right=" + right + ", tag=" + tag
				+ ", carid=" + carid + ", trip=" + trip + ", imei=" + imei
				+ ", onlyprice=" + onlyprice + ", joinprice_discount="
				+ joinprice_discount + ", capacity=" + capacity
				+ ", onlyprice_discount=" + onlyprice_discount
				+ ", terminalphone=" + terminalphone + ", cityid=" + cityid
				+ ", lineid=" + lineid + ", platenum=" + platenum
				+ ", joinprice=" + joinprice + "]";
	}
}
