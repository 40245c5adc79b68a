/*
 * Carries a notification reply as plain fields: an action code, a response code, a notification
 * flag and a list of TbNotification items. They are set and read through getters and setters, with
 * no checks or defaults.
 */
package cn.elvero.entity;

import java.util.ArrayList;

/**
 * ClassName NotificationEntity
 * <p/>
 * Function:通知信息实体类
 */
public class NotificationEntity {
    private String actioncode;

    public String getActioncode() {
        return actioncode;
    }

    public void setActioncode(String actioncode) {
        this.actioncode = actioncode;
    }

    public String getRespcode() {
        return respcode;
    }

    public void setRespcode(String respcode) {
        this.respcode = respcode;
    }

    public String getIsNotification() {
        return isNotification;
    }

    public void setIsNotification(String isNotification) {
        this.isNotification = isNotification;
    }

    /**
     * This accessor pair uses the name mListnotification but reads and writes notificationList.
     * The setter keeps the caller's list itself, so later changes to that list also show here.
     */
    public ArrayList<TbNotification> getmListnotification() {
        return notificationList;
    }

    public void setmListnotification(ArrayList<TbNotification> notificationList) {
        this.notificationList = notificationList;
    }

    private String respcode;

    private String isNotification;

    private ArrayList<TbNotification> notificationList;
}
