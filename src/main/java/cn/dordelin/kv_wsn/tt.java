/*
 * Demo entry point that connects to a gateway through ZigBeeAPI and makes its requests only from
 * inside the connection callback, after the link is reported up.
 */
package cn.dordelin.kv_wsn;

import cn.dordelin.kv_wsn.response.onThermocoupleResponse;
import cn.dordelin.kv_wsn.socket.SocketConnectEvent;
import cn.dordelin.kv_wsn.socket.onSocketLinkListener;
import cn.dordelin.kv_wsn.util.CodeUtils;

/**
 * 网关接口DEMO
 */
public class tt {
    public static void main(String[] args) {
        // Prints the hex string of four 0xFF bytes, independently of the gateway connection.
        System.out.println(CodeUtils.bytes2hexString(new byte[]{(byte) 0xFF,
                (byte) 0xFF,
                (byte) 0xFF,
                (byte) 0xFF}));
        ZigBeeAPI.linkGetWay(System.getProperty("gateway.host", "192.168.0.39"), 4000, new onSocketLinkListener() {
            @Override
            public void onConnectCallback(int event) {
                // Any other event code, such as TIMEOUT or CONNECT_EXCEPTION, falls through, so
                // nothing is requested on a failed link.
                if (event == SocketConnectEvent.SUCCESS) {
                    System.out.println(event);
                    // The reading is delivered through the callback rather than returned.
                    ZigBeeAPI.getThermocouple(new onThermocoupleResponse() {
                        @Override
                        public void onThermocoupleData(double thermocouple) {
                            System.out.println(thermocouple);
                        }
                    });
                    ZigBeeAPI.getAllDevice();
                }
            }
        });
    }
}
