/*
 * Holds the reply to a generated-image request: a download URL plus an action code and a response
 * code. Each is a plain String that is set and read through its own getter and setter, with no
 * checks.
 */
package cn.elvero.entity;

/**
 * 描述　获取生成图片的实体类 <br>
 */
public class CreateImageEntity {
    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    private String downLoadUrl;

    public String getActioncode() {
        return actioncode;
    }

    public void setActioncode(String actioncode) {
        this.actioncode = actioncode;
    }

    private String actioncode;
    public String getRespcode() {
        return respcode;
    }

    public void setRespcode(String respcode) {
        this.respcode = respcode;
    }

    private String respcode;
}
