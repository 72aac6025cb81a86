package cn.dordelin.kv_wsn.response;

/**
 * 超声波距离回调接口
 */
public interface onUltrasonicDataResponse {
    /**
     * 超声波返回一个double类型的数据，距离。
     *
     * @param data 数据
     */
    void onData(double data);
}
