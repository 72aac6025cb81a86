package cn.dordelin.kv_wsn.bean;

/**
 * 设备 事件
 */
public class DeviceEvent {


    /**
     * 窗帘打开
     */
    public static final String CURTAIN_OPEN="01";
    /**
     * 窗帘关闭
     */
    public static final String CURTAIN_CLOSE="02";
    /**
     * 窗帘停止
     */
    public static final String CURTAIN_STOP="00";

    /**
     * 继电器打开
     */
    public static final String RELAY_OPEN="01";

    /**
     * 继电器关闭
     */
    public static final String RELAY_CLOSE="00";
}
