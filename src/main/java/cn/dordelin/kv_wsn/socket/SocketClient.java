/*
 * Keeps one TCP connection and reports its life cycle through an onSocketListener. createLink
 * connects on a background thread and, on success, starts ReceiveThread, which reads the stream
 * and forwards chunks starting with B5 to onData. sendData writes each payload on a new thread.
 * setOnSocketListener must be called before createLink, because every outcome is reported to the
 * listener. The socket and streams are fields shared by these threads, and closeLink closes them.
 */
package cn.dordelin.kv_wsn.socket;

import cn.dordelin.kv_wsn.util.CodeUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Socket客户端
 */
public class SocketClient {

    private Socket socket;
    private String ip;
    private int port;
    private Thread createThread;
    private Thread receiveThread;
    private BufferedInputStream receiveBIS;
    private BufferedOutputStream sendDataBOS;
    private Thread sendDataThread;
    private byte[] receiveBys;
    private onSocketListener socketListener;

    /**
     * 创建TCP长连接
     *
     * @param ip   连接的ip地址
     * @param port 连接的端口号
     */
    public void createLink(String ip, int port) {
        this.ip = ip;
        this.port = port;
        createThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // ConnectException is a subclass of SocketException, so its catch must stay above
                // the SocketException one. Other IOExceptions, such as an unknown host, are
                // reported as a connect failure too.
                try {
                    link();
                    // 创建连接成功
                    socketListener.onCreateLinkSuccess();
                    // 创建接收数据线程
                    receiveThread = new Thread(new ReceiveThread());
                    receiveThread.start();
                } catch (SocketTimeoutException e) {
                    // 连接超时
                    socketListener.onCreateLinkTimeOut();
                } catch (ConnectException e) {
                    socketListener.onConnectException();
                } catch (SocketException e) {
                    socketListener.onLinkDisconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    socketListener.onConnectException();
                }
            }
        });
        createThread.start();
    }


    /**
     * 打开连接
     *
     * @throws SocketException        连接问题
     * @throws IOException            io问题
     * @throws SocketTimeoutException 连接超时问题
     * @throws ConnectException       连接异常问题
     */
    private void link() throws SocketException, IOException, SocketTimeoutException, ConnectException {
        socket = new Socket();
        InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
        // Waits at most 2000 ms, and a timeout surfaces as SocketTimeoutException in createLink.
        // A socket that fails to connect is closed before the error goes on.
        try {
            socket.connect(socketAddress, 2000);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }


    /**
     * 发送数据至服务器
     *
     * @param bytes 数据
     */
    public void sendData(byte[] bytes) {
        // Each call starts its own thread, so sends made in quick succession have no guaranteed
        // order.
        sendDataThread = new Thread(new SendDataThread(bytes));
        sendDataThread.start();
    }


    /**
     * 数据交互
     */
    public class ReceiveThread implements Runnable {

        @Override
        public void run() {
            receiveBys = new byte[64];
            try {
                receiveBIS = new BufferedInputStream(socket.getInputStream());
                int count;
                // Blocks until data arrives and ends when read returns -1.
                while ((count = receiveBIS.read(receiveBys)) != -1) {
                    String dataStr = CodeUtils.bytes2hexString(Arrays.copyOf(receiveBys, count));
                    // Only the bytes of this read are converted, and each 18 hex characters that
                    // start with B5 go to onData in turn.
                    while (dataStr.startsWith("B5") && dataStr.length() >= 18) {
                        String temp = dataStr.substring(0, 18);
                        dataStr = dataStr.substring(18);
                        socketListener.onData(temp);
                    }
                }
                // The server ended the link.
                socketListener.onLinkDisconnect();
            } catch (SocketException e) {
                // Closing the socket during a blocking read raises a SocketException, which is
                // reported as a disconnect.
                socketListener.onLinkDisconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送数据
     */
    public class SendDataThread implements Runnable {
        byte[] bytes;

        public SendDataThread(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void run() {
            try {
                // Flushes so that the bytes leave at once. sendDataBOS keeps only the latest
                // wrapper.
                sendDataBOS = new BufferedOutputStream(socket.getOutputStream());
                sendDataBOS.write(bytes);
                sendDataBOS.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void setOnSocketListener(onSocketListener socketListener) {
        this.socketListener = socketListener;
    }


    /**
     * 关闭连接
     */
    public void closeLink() throws IOException {
        // socket is assigned on the connect thread, so closeLink must run only after createLink
        // has connected.
        if (sendDataBOS != null) {
            sendDataBOS.close();
        }
        if (receiveBIS != null) {
            receiveBIS.close();
        }
        socket.close();
    }
}
