package cn.dordelin.kv_wsn.socket;

/**
 * SocketListener
 */
public interface onSocketListener {
    /**
     * 创建连接成功
     */
    void onCreateLinkSuccess();

    /**
     * 超时
     */
    void onCreateLinkTimeOut();

    /**
     * 连接失败
     */
    void onConnectException();

    /**
     * 接收来自服务器数据
     *
     * @param data 数据
     */
    void onData(String data);

    /**
     * 链路断开
     */
    void onLinkDisconnect();

}
