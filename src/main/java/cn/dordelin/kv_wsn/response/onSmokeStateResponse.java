package cn.dordelin.kv_wsn.response;

/**
 * 烟雾状态回调接口
 */
public interface onSmokeStateResponse {
    /**
     * 烟雾状态
     *
     * @param data 状态
     */
    void onSmokeState(boolean data);
}
