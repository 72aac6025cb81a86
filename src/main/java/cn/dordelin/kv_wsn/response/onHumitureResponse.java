package cn.dordelin.kv_wsn.response;

/**
 * 温湿度回调接口
 */
public interface onHumitureResponse {
    /**
     * 温度回调
     *
     * @param data 数据
     */
    void onTemperatrue(double data);

    /**
     * 湿度回调
     *
     * @param data 数据
     */
    void onHumidity(double data);
}
