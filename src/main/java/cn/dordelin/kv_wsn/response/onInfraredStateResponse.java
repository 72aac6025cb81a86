package cn.dordelin.kv_wsn.response;

/**
 * 红外状态
 */

public interface onInfraredStateResponse {
    /**
     * 红外状态回调接口
     *
     * @param state 数据
     */
    void onInfrdredState(boolean state);
}
