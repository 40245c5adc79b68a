/*
 * Response wrapper for a driver queue lookup: action and response codes, an area id, a row number
 * and a list of DriverQueueEntity items.
 */
package cn.elvero.entity;

import java.util.List;

/**
 * 类名称：CommonDriverQueueEntity
 */
public class CommonDriverQueueEntity
{
  private String actioncode;
  /**
   * Null until set; check it before iterating.
   */
  private List<DriverQueueEntity> areaList;
  /**
   * This int and rownum default to 0 when not set, so 0 cannot be told apart from a missing value.
   */
  private int areaid;
  /**
   * A String code, compared as text rather than as a number.
   */
  private String respcode;
  private int rownum;
  
  public int getAreaid()
  {
	return areaid;
  }

  public void setAreaid(int areaid)
  {
	this.areaid = areaid;
  }

public String getActioncode()
  {
    return this.actioncode;
  }
  
  public void setActioncode(String actioncode)
  {
    this.actioncode = actioncode;
  }
  
  public List<DriverQueueEntity> getAreaList()
  {
    return this.areaList;
  }
  
  public void setAreaList(List<DriverQueueEntity> areaList)
  {
    this.areaList = areaList;
  }
  
  public String getRespcode()
  {
    return this.respcode;
  }
  
  public void setRespcode(String respcode)
  {
    this.respcode = respcode;
  }

public int getRownum() {
	return rownum;
}

public void setRownum(int rownum) {
	this.rownum = rownum;
}

@Override
public String toString() {
	return "CommonDriverQueueEntity [actioncode=" + actioncode + ", areaList="
			+ areaList + ", areaid=" + areaid + ", respcode=" + respcode
			+ ", rownum=" + rownum + "]";
}


}
