package cn.dordelin.kv_wsn.response;

/**
 * 电容开关回调接口
 */
public interface onCapacitiveSwitchResponse {
    /**
     * 电容开关回调
     *
     * @param data 数据
     */
    void onCapacitiveSwitch(boolean data);
}
