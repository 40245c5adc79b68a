/*
 * TripLineModel is the JSON-mapped description of one route. It holds the endpoints in local and
 * English form, coordinates kept as strings, the city, a twin-line tag, status and creation time,
 * plus shared and solo prices, each with a discounted counterpart. It has only fields and paired
 * accessors, and no method computes or validates anything. Constraints such as the originType and
 * status codes therefore depend on whoever fills the object.
 */
package cn.elvero.model;

/**
 * 开线接口响应模型
 *
 */
public class TripLineModel extends RspModel
{

    /**
     * Both id and lineId are kept as independent fields with their own accessors; nothing in this
     * class ties one to the other.
     */
    private int id;

    /**
     * 出发地
     */
    private String origin;

    /**
     * 目的地
     */
    private String goal;

    /**
     * 搭车费用（乘客）
     */
    private int joinPrice;

    /**
     * 搭车费用（乘客）
     */
    private int joinPriceDiscount;

    /**
     * 搭车费用(独乘)
     */
    private int onlyPrice;

    /**
     * 搭车费用(独乘)
     */
    private int onlyPriceDiscount;

    /**
     * 类型：0-一般线路；1-双子线路
     */
    private int originType;

    /**
     * 状态：0-暂存线路；1-正式线路；2-线路废弃
     */
    private int status;

    // 线路参数
    private int lineId;
    // 线路名称
    private String name;
    // 线路名称（英文）
    private String nameEn;
    // 出发点坐标
    private String originCoordinate;
    // 出发点英文坐标
    private String originEn;
    // 目的地坐标
    private String goalCoordinate;
    // 目的地英文坐标
    private String goalEn;
    // 所在城市编号
    private int cityId;
    // 所在城市名称
    private String cityName;
    // 双子线路标识（两条线路之间用—联接）
    private String twinsLineTag;
    // 创建时间
    private long createTime;

    /**
     * Accessors here use camel case after get or set, as do getLineId, getOrigin and getGoal
     * further down.
     */
    public String getGoalEn()
    {
        return goalEn;
    }

    public void setGoalEn(String goalEn)
    {
        this.goalEn = goalEn;
    }

    public String getNameEn()
    {
        return nameEn;
    }

    public void setNameEn(String nameEn)
    {
        this.nameEn = nameEn;
    }

    public String getOriginEn()
    {
        return originEn;
    }

    public void setOriginEn(String originEn)
    {
        this.originEn = originEn;
    }

    public String getTwinsLineTag()
    {
        return twinsLineTag;
    }

    public void setTwinsLineTag(String twinsLineTag)
    {
        this.twinsLineTag = twinsLineTag;
    }

    /**
     * From here through getcreateTime the names put a lowercase letter after get or set, so
     * callers must use these exact spellings, such as getid and setjoinPrice.
     */
    public void setcityId(int cityId)
    {
        this.cityId = cityId;
    }

    public int getcityId()
    {
        return cityId;
    }

    public void setid(int id)
    {
        this.id = id;
    }

    public int getid()
    {
        return id;
    }

    /**
     * joinPrice and onlyPrice are integers, as are their Discount counterparts; no method here
     * relates a price to its discount.
     */
    public void setjoinPrice(int joinPrice)
    {
        this.joinPrice = joinPrice;
    }

    public int getjoinPrice()
    {
        return joinPrice;
    }

    public void setjoinPriceDiscount(int joinPriceDiscount)
    {
        this.joinPriceDiscount = joinPriceDiscount;
    }

    public int getjoinPriceDiscount()
    {
        return joinPriceDiscount;
    }

    public void setonlyPrice(int onlyPrice)
    {
        this.onlyPrice = onlyPrice;
    }

    public int getonlyPrice()
    {
        return onlyPrice;
    }

    public void setonlyPriceDiscount(int onlyPriceDiscount)
    {
        this.onlyPriceDiscount = onlyPriceDiscount;
    }

    public int getonlyPriceDiscount()
    {
        return onlyPriceDiscount;
    }

    /**
     * originType is stored as given; the 0 and 1 codes in the field comment are not checked.
     */
    public void setoriginType(int originType)
    {
        this.originType = originType;
    }

    public int getoriginType()
    {
        return originType;
    }

    /**
     * status is likewise unchecked, so values outside 0 to 2 are kept as they are.
     */
    public void setstatus(int status)
    {
        this.status = status;
    }

    public int getstatus()
    {
        return this.status;
    }

    public void setname(String name)
    {
        this.name = name;
    }

    public String getname()
    {
        return this.name;
    }

    /**
     * Coordinates are held as text; this class does not parse or split them.
     */
    public void setoriginCoordinate(String originCoordinate)
    {
        this.originCoordinate = originCoordinate;
    }

    public String getoriginCoordinate()
    {
        return this.originCoordinate;
    }

    public void setcityName(String cityName)
    {
        this.cityName = cityName;
    }

    public String getcityName()
    {
        return this.cityName;
    }

    public void setgoalCoordinate(String goalCoordinate)
    {
        this.goalCoordinate = goalCoordinate;
    }

    public String getgoalCoordinate()
    {
        return this.goalCoordinate;
    }

    /**
     * createTime is a long whose unit is not fixed by this class.
     */
    public void setcreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public long getcreateTime()
    {
        return this.createTime;
    }

    public int getLineId()
    {
        return lineId;
    }

    public void setLineId(int lineId)
    {
        this.lineId = lineId;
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
}
