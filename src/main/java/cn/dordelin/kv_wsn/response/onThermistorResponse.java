package cn.dordelin.kv_wsn.response;

/**
 * 热敏回调
 */
public interface onThermistorResponse {
    /**
     * 热敏温度回调
     *
     * @param data 数据
     */
    void onThermistor(double data);
}
