package cn.dordelin.kv_wsn.response;

/**
 * 振动传感器回调接口
 */
public interface onVibrationStateResponse {
    /**
     * 数据回调
     *
     * @param data 状态
     */
    void onVibrationState(boolean data);
}
