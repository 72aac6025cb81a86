package cn.dordelin.kv_wsn.socket;

/**
 *  socket 连接回调
 */
public interface onSocketLinkListener {
    /**
     * socket 连接回调
     * @param event  事件代码
     * SocketConnectEvent.SUCCESS 服务器连接成功
     * SocketConnectEvent.TIMEOUT 服务器连接超时
     */
    void onConnectCallback(int event);
}
