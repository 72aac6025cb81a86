package cn.dordelin.kv_wsn.response;

/**
 * 数码LED回调接口
 */
public interface onDigitalLEDResponse {
    /**
     * 数码LED数据
     *
     * @param data 数据
     */
    void onData(String data);

    /**
     * 数码LED状态
     *
     * @param data 状态
     */
    void onLEDState(boolean data);
}
