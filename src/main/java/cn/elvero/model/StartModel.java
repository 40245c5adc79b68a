/*
 * Holds a trip request made of origin, destination, shared-ride price, riding type and passenger
 * count. The values are set either all at once through the five-argument constructor or one by one
 * through the setters.
 */
package cn.elvero.model;

public class StartModel extends RspModel
{

    private static final long serialVersionUID = 1L;

    /**
     * 出发地
     */
    private String origin;

    /**
     * 目的地
     */
    private String goal;

    /**
     * 顺风价格
     */
    private int price;

    /**
     * 乘坐类型 0:独乘，1：顺风
     */
    private String ridingType;

    /**
     * 乘坐人数
     */
    private int passengerNum;

    /**
     * Kept because declaring the five-argument constructor removes Java's implicit no-argument
     * constructor.
     */
    public StartModel()
    {

    }

    /**
     * Assigns each argument unchanged, with no checks on price, riding type or passenger count.
     */
    public StartModel(String mOrigin, String mGoal, int mPrice, String mRidingType, int mPassengerNum)
    {
        origin = mOrigin;
        goal = mGoal;
        price = mPrice;
        ridingType = mRidingType;
        passengerNum = mPassengerNum;
    }

    public String getOrigin()
    {
        return origin;
    }

    public void setOrigin(String origin)
    {
        this.origin = origin;
    }

    public String getGoal()
    {
        return goal;
    }

    public void setGoal(String goal)
    {
        this.goal = goal;
    }

    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public String getRidingType()
    {
        return ridingType;
    }

    public void setRidingType(String ridingType)
    {
        this.ridingType = ridingType;
    }

    public int getPassengerNum()
    {
        return passengerNum;
    }

    public void setPassengerNum(int passengerNum)
    {
        this.passengerNum = passengerNum;
    }

}
