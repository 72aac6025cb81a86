package cn.dordelin.kv_wsn.response;

/**
 * 扭力传感器回调接口
 */
public interface onTorqueResponse {
    /**
     * 数据回调
     *
     * @param data 数据
     */
    void onTorqueStatus(double data);
}
