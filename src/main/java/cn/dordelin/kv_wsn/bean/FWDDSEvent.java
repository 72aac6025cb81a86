/*
 * Integer codes for strobe-coded tube events: 0x01 entry, 0x02 exit.
 */
package cn.dordelin.kv_wsn.bean;

/**
 * 频闪编码管事件
 */
public class FWDDSEvent {

    public static final int FWDD_EVENT_ENTER=0x01; // 入场

    public static final int FWDD_EVENT_EXIT=0x02; // 出场


}
