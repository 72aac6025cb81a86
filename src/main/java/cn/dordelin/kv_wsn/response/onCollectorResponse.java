package cn.dordelin.kv_wsn.response;

/**
 * 数据采集器回调接口
 */
public interface onCollectorResponse {
    /**
     * 空气温度回调
     *
     * @param data 数据
     */
    void onAirTemperature(double data);

    /**
     * 空气湿度回调
     *
     * @param data 数据
     */
    void onAirHumidity(double data);

    /**
     * 土壤温度回调
     *
     * @param data 数据
     */
    void onSoliTemperature(double data);

    /**
     * 土壤湿度回调
     *
     * @param data 数据
     */
    void onSoliHumidity(double data);


    /**
     * 光照强度回调
     *
     * @param data 数据
     */
    void onLight(int data);

    /**
     * 二氧化碳浓度回调
     *
     * @param data 数据
     */
    void onCo2(int data);
}
