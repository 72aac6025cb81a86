package cn.dordelin.kv_wsn.response;

/**
 * 拉压力传感器回调接口
 */
public interface onTensionPressureResponse {
    /**
     * 拉压力回调
     *
     * @param data 数据
     */
    void onTensionPressureData(double data);
}
