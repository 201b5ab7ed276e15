/*
 * Holds the anti-addiction limits that startTimer passes to TimerHelper.create.
 */
package com.jalralio.sdk.model;

/**
 * 防沉迷计时数据，时间单位为秒。
 */
public class Infant {

    /** 可游戏总时长 */
    public int total_time;
    /** 剩余多少秒时提示 */
    public int tip_time;
    /** 提示内容 */
    public String tip_msg;
    /** 时间用完时的提示内容 */
    public String total_msg;

    @Override
    public String toString() {
        // Prints only the two times and leaves out the messages.
        return "Infant{total_time=" + total_time + ", tip_time=" + tip_time + "}";
    }
}
