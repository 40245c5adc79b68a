/*
 * Account is a JSON-mapped record of a login name, password, current flag and driver id.
 * getAccountList parses a JSON array into Account objects, using the element type from getType,
 * and toString writes one back as JSON.
 */
package cn.elvero.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Account
{

    public static final int CURRENT_USER_FALSE = 0;

    public static final int CURRENT_USER_TRUE = 1;
    /**
     * 账号
     */
    private String account;

    /**
     * 密码
     */
    private String password;

    private int isCurrent;

    private int driverid;

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public int getIsCurrent()
    {
        return isCurrent;
    }

    public void setIsCurrent(int mIsCurrent)
    {
        isCurrent = mIsCurrent;
    }

    public int getDriverid()
    {
        return driverid;
    }

    public void setDriverid(int driverid)
    {
        this.driverid = driverid;
    }

    /**
     * Returns null rather than throwing when the text is not valid JSON for an array of accounts,
     * so callers must check for null before iterating.
     */
    public static ArrayList<Account> getAccountList(final String result)
    {
        ArrayList<Account> ret = null;
        try
        {
            ret = (new Gson()).fromJson(result, Account.getType());
        }
        catch (JsonSyntaxException e)
        {
        }
        return ret;
    }

    private static Type getType()
    {
        // The empty anonymous subclass keeps the generic argument at runtime, so Gson builds
        // Account objects instead of untyped maps.
        TypeToken<ArrayList<Account>> token = new TypeToken<ArrayList<Account>>()
        {
        };
        return token.getType();
    }

    @Override
    public String toString()
    {
        // Serializes every instance field, password included; Gson leaves out the static
        // constants.
        return new Gson().toJson(this);
    }
}
