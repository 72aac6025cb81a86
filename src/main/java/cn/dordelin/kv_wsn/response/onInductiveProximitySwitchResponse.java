package cn.dordelin.kv_wsn.response;

/**
 * 感应接近开关状态回调接口
 */
public interface onInductiveProximitySwitchResponse {
    /**
     * 接近开关状态回调
     *
     * @param data 数据
     */
    void onInductiveProximitySwitchState(boolean data);
}
