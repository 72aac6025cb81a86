package cn.dordelin.kv_wsn.response;

/**
 * 位移回调接口
 */
public interface onPotentiometerResponse {
    /**
     * 电位器回调
     *
     * @param data 数据
     */
    void onDisplacement(double data);
}
