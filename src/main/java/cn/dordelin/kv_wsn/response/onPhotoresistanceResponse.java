package cn.dordelin.kv_wsn.response;

/**
 * 光敏回调接口
 */
public interface onPhotoresistanceResponse {
    /**
     * 光敏回调
     *
     * @param data 数据
     */
    void onPhotoresistance(double data);
}
