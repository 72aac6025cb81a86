package cn.dordelin.kv_wsn.response;

/**
 * 红外反射状态回调接口
 */
public interface onInfraredReflectionResponse {
    /**
     * 红外反射状态回调
     *
     * @param data 数据
     */
    void onInfraredReflectionState(boolean data);
}
