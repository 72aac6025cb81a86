package cn.dordelin.kv_wsn.response;

/**
 * PM2.5传感器回调接口
 */
public interface onPm25Response {
    /**
     * PM2.5 数据回调
     *
     * @param data 数据
     */
    void onPM25Data(double data);
}
