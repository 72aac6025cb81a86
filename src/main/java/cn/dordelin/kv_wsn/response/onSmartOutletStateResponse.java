package cn.dordelin.kv_wsn.response;

/**
 * 智能插座状态回调
 */
public interface onSmartOutletStateResponse {
    /**
     * 智能插座状态回调
     *
     * @param token 序列号
     * @param data  数据
     */
    void onSmartOutletState(String token, boolean data);
}
