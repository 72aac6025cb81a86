package cn.dordelin.kv_wsn.response;

/**
 * 倾角回调接口
 */
public interface onAngleResponse {
    /**
     * 倾角回调
     *
     * @param data 数据
     */
    void onAngleData(double data);
}
