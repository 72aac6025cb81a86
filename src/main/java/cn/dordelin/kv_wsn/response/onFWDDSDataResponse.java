package cn.dordelin.kv_wsn.response;

/**
 * 频闪编码回调接口
 */
public interface onFWDDSDataResponse {

    /**
     * 频闪数据
     *
     * @param data 数据
     */
    void onData(int data);
}
