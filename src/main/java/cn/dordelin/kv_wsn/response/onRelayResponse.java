package cn.dordelin.kv_wsn.response;

import cn.dordelin.kv_wsn.bean.Relay;

/**
 * 继电器回调
 */
public interface onRelayResponse {
    /**
     * 返回继电器序列号和数据
     *
     * @param data 数据
     */
    void onData(Relay data);
}
