/*
 * PriceModel holds one area's pricing as parsed from JSON: the discounts its comments label as
 * pickup, drop-off, solo and shared, plus a price for each passenger count from one to six.
 * getPriceList turns a JSON array into these objects using the TypeToken from getType.
 */
package cn.elvero.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Only areaName and flag can be set from code; the private price fields have no accessors here, so
 * Gson fills them by reflection when parsing.
 */
public class PriceModel extends RspModel
{
    /**
     * 区域名
     */
    public String areaName;

    /**
     * 		返回标识，是新价格还是老的0表示新价格，1表示老的数据
     */
    public int flag;

    /**
     * 接机折扣
     */
    private double receivePrice;

    /**
     * 送机折扣
     */
    private double sendPrice;

    /**
     * 折扣独乘
     */
    private double discountOnly;

    /**
     * 折扣顺风
     */
    private double discountJoin;

    /**
     * 1人
     */
    private double person1;

    /**
     * 2人
     */
    private double person2;

    /**
     * 3人
     */
    private double person3;

    /**
     * 4人
     */
    private double person4;

    /**
     * 5人
     */
    private double person5;

    /**
     * 6人
     */
    private double person6;

    public String getAreaName()
    {
        return areaName;
    }

    public void setAreaName(String areaName)
    {
        this.areaName = areaName;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }

    /**
     * Malformed JSON is caught and yields null, the same way Account.getAccountList behaves.
     */
    public static ArrayList<PriceModel> getPriceList(final String result)
    {
        ArrayList<PriceModel> ret = null;
        try
        {
            ret = (new Gson()).fromJson(result, PriceModel.getType());
        }
        catch (JsonSyntaxException e)
        {
        }
        return ret;
    }

    private static Type getType()
    {
        TypeToken<ArrayList<PriceModel>> token = new TypeToken<ArrayList<PriceModel>>()
        {
        };
        return token.getType();
    }
}
