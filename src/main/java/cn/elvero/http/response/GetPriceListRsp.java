/*
 * Turns a JSON reply string into a GetPriceListRsp. The result holds the action and response codes
 * and a city id. When the response code is 0, it also holds a list of PriceModel entries that
 * carry only an area name. parse does the work, and fromJson returns the same object typed as
 * BaseRsp. Any exception during parsing yields null instead of a partly filled object.
 */
package cn.elvero.http.response;

import android.text.TextUtils;

import cn.elvero.model.PriceModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPriceListRsp extends BaseRsp{
	
	/**
	 * Read from "cityId" whatever the response code is; 0 when the key is absent.
	 */
	private int cityId;
	
	/**
	 * Stays null unless respcode is 0 and the reply has an "areaList" array.
	 */
	private ArrayList<PriceModel> areaList;

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setAreaList(ArrayList<PriceModel> areaList) {
		this.areaList = areaList;
	}
	
	
	public ArrayList<PriceModel> getAreaList() {
		return areaList;
	}
	
	public static BaseRsp
	fromJson(String result){
		return parse(result);
	}
	
	
	public static GetPriceListRsp
	parse(String result){
		GetPriceListRsp rsp = null;
		
		try{
			rsp = new GetPriceListRsp();
			JSONObject jObj = new JSONObject(result);
			
			if(!TextUtils.isEmpty(result) && jObj != null){
				
				rsp.setActioncode(jObj.optInt("actioncode"));
				// A missing "respcode" becomes 99, so such a reply counts as unsuccessful and no
				// area list is read.
				rsp.setRespcode(jObj.optInt("respcode", 99));
				
				
				rsp.setCityId(jObj.optInt("cityId"));
				
				if(rsp.getRespcode() == 0){
					if(jObj.has("areaList")){
						
						JSONArray jArray = jObj.getJSONArray("areaList");
						if(jArray != null){
							int len = jArray.length();
							
							ArrayList<PriceModel> areas = new ArrayList<PriceModel>(8);
							JSONObject tmpJson;

							
							for(int index = 0; index < len; index ++){
								// An element that is not a JSON object makes getJSONObject throw,
								// so the whole reply parses to null rather than skipping that
								// element.
								tmpJson = jArray.getJSONObject(index);
								if(tmpJson == null) continue;
					
								PriceModel tModel = new PriceModel();
								tModel.setAreaName(tmpJson.optString("areaName"));
								
								areas.add(tModel);	
							}
							rsp.setAreaList(areas);
						}
					}
				}
			}
			
			
		}catch(Exception e){
			rsp = null;
		}
	

		return rsp;
		
	}
	
	/**
	 * The anonymous TypeToken subclass captures GetPriceListRsp as a runtime Type for Gson-style
	 * callers.
	 */
	public static Type getType(){
		TypeToken<GetPriceListRsp> token = new TypeToken<GetPriceListRsp>(){};
		return token.getType();
	}
}
