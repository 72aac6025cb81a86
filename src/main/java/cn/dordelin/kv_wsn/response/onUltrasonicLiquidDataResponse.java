package cn.dordelin.kv_wsn.response;

/**
 * 超声波液位回调
 */
public interface onUltrasonicLiquidDataResponse {
    /**
     * 超声波液位回调
     *
     * @param data 数据
     */
    void onData(int data);
}
