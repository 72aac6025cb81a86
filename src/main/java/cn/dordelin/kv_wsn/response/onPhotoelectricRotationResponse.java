package cn.dordelin.kv_wsn.response;

/**
 * 光电转数回调接口
 */
public interface onPhotoelectricRotationResponse {
    /**
     * 数据回调
     *
     * @param data 数据
     */
    void onPhotoelectricData(double data);


    /**
     * 数据回调
     *
     * @param data 状态
     */
    void onPhotoelectricStatus(boolean data);
}
