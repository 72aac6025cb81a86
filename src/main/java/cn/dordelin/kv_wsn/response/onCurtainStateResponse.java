package cn.dordelin.kv_wsn.response;

/**
 * 窗帘状态状态回调
 */
public interface onCurtainStateResponse {
    /**
     * 窗帘状态
     *
     * @param sequence 序列号
     * @param data     状态
     */
    void onCurtainState(String sequence, String data);
}
