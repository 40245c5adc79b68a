package cn.elvero.entity;

/**
 * 通知列表中的一条通知
 */
public class TbNotification {
}
