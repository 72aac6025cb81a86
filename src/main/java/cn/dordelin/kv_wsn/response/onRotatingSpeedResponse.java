package cn.dordelin.kv_wsn.response;

/**
 * 转速回调接口
 */
public interface onRotatingSpeedResponse {
    /**
     * 转速回调
     *
     * @param data 数据
     */
    void onRotatingSpeed(double data);
}
