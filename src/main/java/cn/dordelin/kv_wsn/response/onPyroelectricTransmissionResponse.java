package cn.dordelin.kv_wsn.response;

/**
 * 热释电传感器传输状态回调
 */
public interface onPyroelectricTransmissionResponse {
    /**
     * 热释电传感器传输状态回调
     *
     * @param data 数据
     */
    void onPyroelectricTransmission(boolean data);
}
