/*
 * Response model carrying one integer pushTime, serializable through RspModel.
 */
package cn.elvero.model;

public class OrderReceivingModel extends RspModel
{
    private static final long serialVersionUID = 1L;

    private int pushTime;

    public int getPushTime()
    {
        return pushTime;
    }

    public void setPushTime(int pushTime)
    {
        this.pushTime = pushTime;
    }

}
