/*
 * Mutable holder pairing a relay's sequence string with its data string, handed to callers through
 * onRelayResponse.
 */
package cn.dordelin.kv_wsn.bean;

/**
 * 继电器Bean
 */
public class Relay {

    private String relay_sequence; //继电器序列号
    private String relay_data;  //继电器数据

    /**
     * Both fields stay null until the setters run.
     */
    public Relay() {
    }

    public Relay(String relay_sequence, String relay_data) {
        this.relay_sequence = relay_sequence;
        this.relay_data = relay_data;
    }

    public String getRelaySequence() {
        return relay_sequence;
    }

    public void setRelaySequence(String relay_sequence) {
        this.relay_sequence = relay_sequence;
    }

    public String getRelayData() {
        return relay_data;
    }

    public void setRelayData(String relay_data) {
        this.relay_data = relay_data;
    }
}
