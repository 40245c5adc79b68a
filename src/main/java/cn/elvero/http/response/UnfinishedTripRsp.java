/*
 * Parses a JSON reply into actioncode, respcode and, when respcode is 0, a TripModel copied key by
 * key from the nested trip object. Every key is optional, and a missing one leaves the matching
 * field untouched. Any conversion error, or a trip value that is not an object, throws inside
 * parse and turns the whole result into null. getType supplies a Gson Type for the class, and the
 * class is marked deprecated.
 */
package cn.elvero.http.response;

import cn.elvero.model.TripModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

@Deprecated
public class UnfinishedTripRsp extends BaseRsp {

    /**
     * Returns the BaseRsp form of parse; a null result passes through.
     */
    public static BaseRsp fromJson(String json) {
        return parse(json);
    }

    private int tripId;

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    /**
     * Holds the trip built by parse; it stays null when respcode is not 0 or the trip key is
     * absent.
     */
    private TripModel trip;

    public TripModel getTrip() {
        return trip;
    }

    public void setTrip(TripModel line) {
        this.trip = line;
    }

    public static UnfinishedTripRsp parse(String result) {
        UnfinishedTripRsp rsp = null;
        try {
            rsp = new UnfinishedTripRsp();
            // A malformed or non-object string makes this constructor throw a JSONException, which
            // the catch handles.
            JSONObject jObj = new JSONObject(result);
            if (jObj != null) {
                if (jObj.has("actioncode")) {
                    rsp.setActioncode(jObj.getInt("actioncode"));
                }
                if (jObj.has("respcode")) {
                    rsp.setRespcode(jObj.getInt("respcode"));
                }
                // When respcode is absent, this test sees the value BaseRsp starts with, so the
                // trip is read only if that value is 0.
                if (rsp.getRespcode()==0) {
                    if (jObj.has("trip")) {
                        // getJSONObject throws if trip is JSON null, a string or a number, which
                        // ends in the catch below.
                        JSONObject jjObj = jObj.getJSONObject("trip");
                        if (jjObj != null) {
                            // A fresh model is filled field by field and attached only at the end,
                            // so a failure part way never leaves a partial trip on rsp.
                            TripModel tModel = new TripModel();
                            if (jjObj.has("carId"))
                            {
                                // getInt also accepts numbers sent as strings or doubles, for
                                // example "12" or 12.0 both give 12; text that is not a number
                                // throws.
                                tModel.setCarId(jjObj.getInt("carId"));
                            }
                            if (jjObj.has("cityId"))
                            {
                                tModel.setCityId(jjObj.getInt("cityId"));
                            }
                            if (jjObj.has("driverId"))
                            {
                                tModel.setDriverId(jjObj.getInt("driverId"));
                            }
                            if (jjObj.has("id"))
                            {
                                tModel.setId(jjObj.getInt("id"));
                            }
                            if (jjObj.has("ridingType"))
                            {
                                tModel.setRidingType(jjObj.getInt("ridingType"));
                            }
                            
                            if (jjObj.has("id"))
                            {
                                tModel.setId(jjObj.getInt("id"));
                            }
                            if (jjObj.has("lineId"))
                            {
                                tModel.setLineId(jjObj.getInt("lineId"));
                            }
                            if (jjObj.has("terminalPhone"))
                            {
                                // getString turns a numeric value into its text, so a phone sent
                                // as a number still arrives as a string.
                                tModel.setTerminalPhone(jjObj.getString("terminalPhone"));
                            }
                            if (jjObj.has("startTime"))
                            {
                                // Times and coordinates are stored as raw text; no date or
                                // coordinate parsing happens here.
                                tModel.setStartTime(jjObj.getString("startTime"));
                            }
                            if (jjObj.has("plateNumber"))
                            {
                                tModel.setPlateNumber(jjObj.getString("plateNumber"));
                            }
                            if (jjObj.has("originCoordinate"))
                            {
                                tModel.setOriginCoordinate(jjObj.getString("originCoordinate"));
                            }
                            if (jjObj.has("origin"))
                            {
                                tModel.setOrigin(jjObj.getString("origin"));
                            }
                            if (jjObj.has("onlyPriceDiscount"))
                            {
                                // Prices and discounts are read as doubles, so an integer such as
                                // 30 is stored as 30.0.
                                tModel.setOnlyPriceDiscount(jjObj.getDouble("onlyPriceDiscount"));
                            }
                            if (jjObj.has("onlyPrice"))
                            {
                                tModel.setOnlyPrice(jjObj.getDouble("onlyPrice")); 
                            }
                            if (jjObj.has("lineNameEn"))
                            {
                                tModel.setLineNameEn(jjObj.getString("lineNameEn")); 
                            }
                            if (jjObj.has("lineName"))
                            {
                                tModel.setLineName(jjObj.getString("lineName")); 
                            }
                            if (jjObj.has("joinPriceDiscount"))
                            {
                                tModel.setJoinPriceDiscount(jjObj.getDouble("joinPriceDiscount"));
                            }
                            if (jjObj.has("joinPrice"))
                            {
                                tModel.setJoinPrice(jjObj.getDouble("joinPrice")); 
                            }
                            if (jjObj.has("goalEn"))
                            {
                                tModel.setGoalEn(jjObj.getString("goalEn")); 
                            }
                            if (jjObj.has("goalCoordinate"))
                            {
                                tModel.setGoalCoordinate(jjObj.getString("goalCoordinate")); 
                            }
                            if (jjObj.has("goal"))
                            {
                                tModel.setGoal(jjObj.getString("goal")); 
                            }
                            if (jjObj.has("driverName"))
                            {
                                tModel.setDriverName(jjObj.getString("driverName")); 
                            }
                            if (jjObj.has("cityName"))
                            {
                                tModel.setCityName(jjObj.getString("cityName")); 
                            } 
                            if (jjObj.has("createTime"))
                            {
                                tModel.setCreateTime(jjObj.getString("createTime")); 
                            }
                            // Reached only after every present key has converted without error.
                            rsp.setTrip(tModel);
                        }
                    }
                } 
            }
        } catch (Exception e) {
            // Discarding rsp here means callers see null for any failure, even when actioncode and
            // respcode were already read.
            rsp = null;
        }
        return rsp;
    }

    public static Type getType() {
        // The anonymous TypeToken subclass records UnfinishedTripRsp as a Type that survives
        // erasure for Gson.
        final TypeToken<UnfinishedTripRsp> token = new TypeToken<UnfinishedTripRsp>() {
        };
        return token.getType();
    }

}
