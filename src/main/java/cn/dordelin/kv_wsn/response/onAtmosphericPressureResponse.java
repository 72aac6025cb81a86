package cn.dordelin.kv_wsn.response;

/**
 * 大气压回调接口
 */
public interface onAtmosphericPressureResponse {
    /**
     * 数据回调
     *
     * @param data 数据
     */
    void onAtmosphericPressureData(double data);
}
