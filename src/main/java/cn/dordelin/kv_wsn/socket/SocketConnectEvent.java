/*
 * Integer event codes passed to onSocketLinkListener.onConnectCallback.
 */
package cn.dordelin.kv_wsn.socket;

/**
 * 连接事件
 */
public class SocketConnectEvent {
    public static final int SUCCESS=1;
    public static final int TIMEOUT=2;
    public static final int CONNECT_EXCEPTION=3;
}
