package cn.dordelin.kv_wsn.response;

/**
 * 激光测距回调接口
 */
public interface onLaserRangingResponse {
    /**
     * 数据回调
     *
     * @param data 数据
     */
    void onLaserRangingData(double data);
}
