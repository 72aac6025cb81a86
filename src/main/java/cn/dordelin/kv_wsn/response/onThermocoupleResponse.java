package cn.dordelin.kv_wsn.response;

/**
 * 热电偶温度回调接口
 */
public interface onThermocoupleResponse {
    /**
     * 热电偶温度回调
     *
     * @param data 数据
     */
    void onThermocoupleData(double data);
}
