package cn.dordelin.kv_wsn.response;

/**
 * 火焰状态回调接口
 */
public interface onFlameStateResponse {
    /**
     * 火焰状态
     *
     * @param data 状态
     */
    void onFlameState(boolean data);
}
