package cn.dordelin.kv_wsn.response;

/**
 * 微波位移回调接口
 */
public interface onMicrowaveDisplacementResponse {
    /**
     * 微波位移回调
     *
     * @param data 数据
     */
    void onMicrowaveDisplacement(double data);
}
