package cn.dordelin.kv_wsn.response;

/**
 * 声音回调接口
 */
public interface onSoundResponse {
    /**
     * 声音回调
     *
     * @param data 状态
     */
    void onSoundStatus(boolean data);
}
