/*
 * Empty Serializable base class extended by each response model here.
 */
package cn.elvero.model;

import java.io.Serializable;

/**
 * 请求结果 公共模型
 */
public class RspModel implements Serializable
{

    private static final long serialVersionUID = 1L;

}
