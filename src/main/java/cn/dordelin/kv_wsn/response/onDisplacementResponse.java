package cn.dordelin.kv_wsn.response;

/**
 * 垂直位移回调接口
 */
public interface onDisplacementResponse {
    /**
     * 数据回调
     *
     * @param data 数据
     */
    void onDisplacementData(double data);
}
