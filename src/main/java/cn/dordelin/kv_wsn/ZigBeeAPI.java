/*
 * Connects to a gateway over one shared SocketClient, turns each text frame the socket delivers
 * into typed sensor readings, and sends control frames to relays, outlets, LED displays and
 * curtains. All state is static: one connection, one link flag and one listener slot per sensor
 * kind, so the whole program shares a single gateway session. Callers first call linkGetWay, then
 * register listeners through the get* and set* methods. Every frame passes from the socket
 * listener into decodData, which picks the listener by the two characters after the first two and
 * parses fixed character ranges. Commands are built as hex strings, turned into bytes by CodeUtils
 * and written only while the link flag is set.
 */
package cn.dordelin.kv_wsn;

import cn.dordelin.kv_wsn.bean.DeviceEvent;
import cn.dordelin.kv_wsn.bean.Relay;
import cn.dordelin.kv_wsn.response.onAngleResponse;
import cn.dordelin.kv_wsn.response.onAtmosphericPressureResponse;
import cn.dordelin.kv_wsn.response.onCapacitiveSwitchResponse;
import cn.dordelin.kv_wsn.response.onCollectorResponse;
import cn.dordelin.kv_wsn.response.onCurtainStateResponse;
import cn.dordelin.kv_wsn.response.onDigitalLEDResponse;
import cn.dordelin.kv_wsn.response.onDisplacementResponse;
import cn.dordelin.kv_wsn.response.onFWDDSDataResponse;
import cn.dordelin.kv_wsn.response.onFlameStateResponse;
import cn.dordelin.kv_wsn.response.onHumitureResponse;
import cn.dordelin.kv_wsn.response.onInductiveProximitySwitchResponse;
import cn.dordelin.kv_wsn.response.onInfraredReflectionResponse;
import cn.dordelin.kv_wsn.response.onInfraredStateResponse;
import cn.dordelin.kv_wsn.response.onLaserRangingResponse;
import cn.dordelin.kv_wsn.response.onLiquefiedPetroleumGasResponse;
import cn.dordelin.kv_wsn.response.onMicrowaveDisplacementResponse;
import cn.dordelin.kv_wsn.response.onPhotoelectricRotationResponse;
import cn.dordelin.kv_wsn.response.onPhotoresistanceResponse;
import cn.dordelin.kv_wsn.response.onPm25Response;
import cn.dordelin.kv_wsn.response.onPotentiometerResponse;
import cn.dordelin.kv_wsn.response.onPyroelectricTransmissionResponse;
import cn.dordelin.kv_wsn.response.onRelayResponse;
import cn.dordelin.kv_wsn.response.onResistanceStrainResponse;
import cn.dordelin.kv_wsn.response.onRotatingSpeedResponse;
import cn.dordelin.kv_wsn.response.onSmartOutletStateResponse;
import cn.dordelin.kv_wsn.response.onSmokeStateResponse;
import cn.dordelin.kv_wsn.response.onSoundResponse;
import cn.dordelin.kv_wsn.response.onTensionPressureResponse;
import cn.dordelin.kv_wsn.response.onThermocoupleResponse;
import cn.dordelin.kv_wsn.response.onTorqueResponse;
import cn.dordelin.kv_wsn.response.onUltrasonicDataResponse;
import cn.dordelin.kv_wsn.response.onUltrasonicLiquidDataResponse;
import cn.dordelin.kv_wsn.response.onVibrationStateResponse;
import cn.dordelin.kv_wsn.socket.SocketClient;
import cn.dordelin.kv_wsn.socket.SocketConnectEvent;
import cn.dordelin.kv_wsn.socket.onSocketLinkListener;
import cn.dordelin.kv_wsn.socket.onSocketListener;
import cn.dordelin.kv_wsn.util.CodeUtils;
import cn.dordelin.kv_wsn.util.Command;

import java.io.IOException;

public class ZigBeeAPI {
    /**
     * The one socket used for every link and every command. It is created once with the class and
     * reused, so calling linkGetWay with another host still goes through this same object.
     */
    private static SocketClient client=new SocketClient();
    /**
     * Holds the last frame received. decodData overwrites it on every frame, as it does
     * device_type and device_sequence, so these three describe only the latest frame.
     */
    private static String device_result;//网关信息
    /**
     * Characters 2 to 4 of the frame. The switch in decodData matches it against the DEVICE_TYPE
     * constants.
     */
    private static String device_type;//设备类型
    /**
     * Characters 2 to 6 of the frame, so it begins with the same two characters as device_type. It
     * is passed on to relay, curtain and outlet listeners to tell devices of one kind apart.
     */
    private static String device_sequence;//设备序号
    /**
     * Set by linkGetWay and read by every socket callback. The callbacks therefore report to the
     * listener from the latest call that got past the isLink check, not to the parameter of the
     * call that created them.
     */
    private static onSocketLinkListener linkListener;
    /**
     * Each sensor kind has one listener slot, filled by its get* or set* method. A slot left null
     * makes decodData drop frames of that kind. Registering again replaces the earlier listener;
     * it does not add a second one.
     */
    private static onPm25Response sOnPm25;
    private static onAngleResponse sOnAngleResponse;
    private static onVibrationStateResponse sOnVibrationStateResponse;
    private static onInfraredStateResponse sOnInfraredStateResponse;
    private static onSmokeStateResponse sOnSmokeStateResponse;
    private static onHumitureResponse sOnHumitureResponse;
    private static onSmartOutletStateResponse sOnSmartOutletStateResponse;
    private static onUltrasonicDataResponse sOnUltrasonicDataResponse;
    private static onUltrasonicLiquidDataResponse sOnUltrasonicLiquidDataResponse;
    private static onDigitalLEDResponse sOnDigitalLEDResponse;
    private static onCollectorResponse sOnCollectorResponse;
    private static onDisplacementResponse sOnDisplacementResponse;
    private static onRelayResponse sOnRelayResponse;
    private static onFlameStateResponse sOnFlameStateResponse;
    private static onLiquefiedPetroleumGasResponse sOnLiquefiedPetroleumGasResponse;
    private static onPhotoresistanceResponse sOnPhotoresistanceResponse;
    private static onInfraredReflectionResponse sOnInfraredReflectionResponse;
    private static onPyroelectricTransmissionResponse sOnPyroelectricTransmissionResponse;
    private static onMicrowaveDisplacementResponse sOnMicrowaveDisplacementResponse;
    private static onPotentiometerResponse sOnPotentiometerResponse;
    private static onResistanceStrainResponse sOnResistanceStrainResponse;
    private static onCapacitiveSwitchResponse sOnCapacitiveSwitchResponse;
    private static onAtmosphericPressureResponse sOnAtmosphericPressure;
    private static onInductiveProximitySwitchResponse sOnInductiveProximitySwitchResponse;
    private static onRotatingSpeedResponse sOnRotatingSpeedResponse;
    private static onCurtainStateResponse sOnCurtainStateResponse;
    private static onFWDDSDataResponse sOnFWDDSDataResponse;
    private static onLaserRangingResponse sOnLaserRanging;
    private static onTorqueResponse sOnTorqueResponse;
    private static onTensionPressureResponse sOnTensionPressureResponse;
    private static onThermocoupleResponse sOnThermocoupleResponse;
    private static onPhotoelectricRotationResponse sOnPhotoelectricRotationResponse;
    private static onSoundResponse sOnSoundResponse;
    //网关是否链接成功
    private static boolean isLink;
    /**
     * 链接网关
     * @param gateWayHost 网关IP
     * @param gateWayPort 网关port
     * @param listener 链接器状态
     */
    public static void linkGetWay(String gateWayHost, int gateWayPort, final onSocketLinkListener listener){
        // The link flag is set only by onCreateLinkSuccess and cleared by closeLink or a dropped
        // link. While a link is up, this call does nothing and does not even swap the listener.
        // Before success, each call installs a new socket listener and starts another createLink.
        if (!isLink){
            /**得到监听器状态**/
            linkListener=listener;
            /**链接网关**/
            client.setOnSocketListener(new onSocketListener() {
                // Disconnect and connect failure both report code 3. A dropped link clears isLink,
                // so the send methods stop writing and linkGetWay can link again.
                @Override
                public void onLinkDisconnect() {
                    isLink=false;
                    linkListener.onConnectCallback(SocketConnectEvent.CONNECT_EXCEPTION);
                }

                @Override
                public void onData(String data) {
                    // Every frame from the gateway enters the decoder here, whether it is a reply
                    // to a ping, a command echo or a report the gateway sends on its own.
                    decodData(data);
                }

                @Override
                public void onCreateLinkTimeOut() {
                    // A timeout reports code 2 and leaves isLink false, so a later linkGetWay call
                    // can try again.
                    linkListener.onConnectCallback(SocketConnectEvent.TIMEOUT);
                }

                @Override
                public void onCreateLinkSuccess() {
                    // The flag is set before the callback. A listener that sends a command from
                    // onConnectCallback(1) then finds the link open; with the order swapped, that
                    // command would be silently skipped.
                    isLink=true;
                    linkListener.onConnectCallback(SocketConnectEvent.SUCCESS);
                }

                @Override
                public void onConnectException() {
                    linkListener.onConnectCallback(SocketConnectEvent.CONNECT_EXCEPTION);
                }
            });
            // The listener is installed before createLink so that no outcome of the connect
            // attempt is missed.
            client.createLink(gateWayHost, gateWayPort);
        }
    }

    /**
     * Splits a frame by fixed character positions: 2 to 4 give the device kind, 2 to 6 name the
     * device, and the payload starts at 6. A frame needs at least 6 characters, and some cases
     * read up to 16. A shorter frame makes substring throw StringIndexOutOfBoundsException, and a
     * null frame throws NullPointerException. Type matching is exact and case-sensitive, so "4a"
     * matches no case.
     */
    private static void decodData(String data) {
        device_result=data;
        device_type=device_result.substring(2,4);
        device_sequence=device_result.substring(2,6);
        switch (device_type){
            // Types "00" and "A0" are recognised but produce no callback, just as an unknown type
            // does when it falls to default.
            case DEVICE_TYPE_NULL:
                break;
            case DEVICE_TYPE_ALERTOR:

                break;
            case DEVICE_TYPE_RELAY:
                if (sOnRelayResponse!=null){
                    // Ten raw characters of loop state are passed on without parsing. The same
                    // string, handed back to setRelayLoop*State, is what those methods edit to
                    // switch a single loop.
                    String loopState=device_result.substring(6,16);
                    Relay relay=new Relay(device_sequence,loopState);
                    sOnRelayResponse.onData(relay);
                }
                break;
            case DEVICE_TYPE_COLLECTOR_AIR_HUMITURE:
                if (sOnCollectorResponse!=null){
                    // Both readings are divided by 100.0. If hexString2Int yields 2534 for the
                    // temperature field, the listener receives 25.34.
                    int temperature=CodeUtils.hexString2Int(device_result.substring(6,10));
                    int humidity=CodeUtils.hexString2Int(device_result.substring(10,14));
                    sOnCollectorResponse.onAirTemperature(temperature/100.0);
                    sOnCollectorResponse.onAirHumidity(humidity/100.0);
                }
                break;
            case DEVICE_TYPE_COLLECTOR_SOLI_HUMITURE:
                if (sOnCollectorResponse!=null){
                    // The layout matches the air case, with temperature in 6 to 10 and humidity in
                    // 10 to 14, but humidity is delivered to the listener before temperature.
                    int humidity=CodeUtils.hexString2Int(device_result.substring(10,14));
                    int temperature=CodeUtils.hexString2Int(device_result.substring(6,10));
                    sOnCollectorResponse.onSoliHumidity(humidity/100.0);
                    sOnCollectorResponse.onSoliTemperature(temperature/100.0);
                }
                break;
            case DEVICE_TYPE_COLLECTOR_CO2:
                if (sOnCollectorResponse!=null){
                    // CO2, and light in the next case, are reported as the integer from characters
                    // 6 to 10 with no scaling.
                    int co2=CodeUtils.hexString2Int(device_result.substring(6,10));
                    sOnCollectorResponse.onCo2(co2);
                }
                break;
            case DEVICE_TYPE_COLLECTOR_LIGHT:
                if (sOnCollectorResponse!=null){
                    int light=CodeUtils.hexString2Int(device_result.substring(6,10));
                    sOnCollectorResponse.onLight(light);
                }
                break;
            case DEVICE_TYPE_LASER_RANGING:
                if (sOnLaserRanging!=null){
                    // The distance is read from characters 10 to 14; characters 6 to 10 are not
                    // used for this type.
                    String distance=device_result.substring(10,14);
                    sOnLaserRanging.onLaserRangingData(CodeUtils.hexString2Int(distance));
                }
                break;
            case DEVICE_TYPE_ROTATING_SPEED:
                if (sOnRotatingSpeedResponse!=null){
                    // A field of all F characters is reported as speed 0 instead of being parsed.
                    String state=device_result.substring(6,10);
                    int speed=0;
                    if (!state.equals("FFFF")){
                        speed=CodeUtils.hexString2Int(state);
                    }
                    sOnRotatingSpeedResponse.onRotatingSpeed(speed);
                }
                break;
            case DEVICE_TYPE_ATMOSPHERIC_PRESSURE:
                if (sOnAtmosphericPressure!=null){
                    String data_str=device_result.substring(6, 10);
                    // This is integer division before the call: if the field yields 10135, the
                    // listener gets 1013 and the last digit is dropped.
                    sOnAtmosphericPressure.onAtmosphericPressureData(CodeUtils.hexString2Int(data_str) / 10);
                }
                break;
            case DEVICE_TYPE_CURTAIN:
                if (sOnCurtainStateResponse!=null){
                    // The two-character curtain status is passed on as text together with the
                    // device sequence, not converted to a number.
                    String curtainStatus=device_result.substring(6,8);
                    sOnCurtainStateResponse.onCurtainState(device_sequence,curtainStatus);
                }
                break;
            case DEVICE_TYPE_PM25:
                if (sOnPm25!=null){
                    String pm=device_result.substring(6,10);
                    sOnPm25.onPM25Data(CodeUtils.hexString2Int(pm));
                }
                break;
            case DEVICE_TYPE_DISPLACEMENT:
                if (sOnDisplacementResponse!=null){
                    String displacement=device_result.substring(10,14);
                    // Divided by 10.0, so a field that yields 153 is reported as 15.3.
                    sOnDisplacementResponse.onDisplacementData(CodeUtils.hexString2Int(displacement)/10.0);
                }
                break;
            case DEVICE_TYPE_ANGLE:
                if (sOnAngleResponse!=null){
                    // The angle comes from characters 10 to 14 and is passed on unscaled.
                    String state=device_result.substring(10,14);
                    sOnAngleResponse.onAngleData(CodeUtils.hexString2Int(state));
                }
                break;
            case DEVICE_TYPE_SMOKE:
                if (sOnSmokeStateResponse!=null){
                    // checkDeviceSate returns true only when characters 6 to 8 are exactly "01".
                    // Every other value, including "00" and "FF", gives false; the same rule
                    // applies to every case that calls it below.
                    sOnSmokeStateResponse.onSmokeState(checkDeviceSate(device_result));
                }
                break;
            case DEVICE_TYPE_HUMITURE:
                if (sOnHumitureResponse !=null){
                    int temperature=CodeUtils.hexString2Int(device_result.substring(6,10));
                    int humidity=CodeUtils.hexString2Int(device_result.substring(10,14));
                    // Unlike the collector cases, these two integers are passed on without
                    // division.
                    sOnHumitureResponse.onTemperatrue(temperature);
                    sOnHumitureResponse.onHumidity(humidity);
                }
                break;
            case DEVICE_TYPE_VIBRATION:
                if (sOnVibrationStateResponse!=null){
                    sOnVibrationStateResponse.onVibrationState(checkDeviceSate(device_result));
                }
                break;
            case DEVICE_TYPE_INFRARED:
                if (sOnInfraredStateResponse!=null){
                    sOnInfraredStateResponse.onInfrdredState(checkDeviceSate(device_result));
                }
                break;
            case DEVICE_TYPE_ULTRASONIC:
                if (sOnUltrasonicDataResponse!=null){
                    // Reads characters 12 to 16 and divides by 100.0, so a field that yields 350
                    // reaches the listener as 3.5.
                    int value=CodeUtils.hexString2Int(device_result.substring(12,16));
                    sOnUltrasonicDataResponse.onData(value/100.0);
                }
                break;
            case DEVICE_TYPE_ULTRASONICLIQUID:
                if (sOnUltrasonicLiquidDataResponse!=null){
                    // The liquid level comes from characters 10 to 14 and is not scaled.
                    int value=CodeUtils.hexString2Int(device_result.substring(10,14));
                    sOnUltrasonicLiquidDataResponse.onData(value);
                }
                break;
            case DEVICE_TYPE_DIGITALLED:
                if (sOnDigitalLEDResponse!=null){
                    // Eight characters are read and only those at odd positions 1, 3, 5 and 7 are
                    // kept, so "03010205" becomes "3125". The LED state is read separately from
                    // characters 14 to 16.
                    String data_str=device_result.substring(6,14);
                    int len=data_str.length();
                    String ascii="";
                    for(int i=1;i<len;i+=2) {
                        ascii+=data_str.charAt(i);
                    }
                    // Only "01" counts as on. The text is delivered before the state.
                    boolean led_state=device_result.substring(14,16).equals("01");
                    sOnDigitalLEDResponse.onData(ascii);
                    sOnDigitalLEDResponse.onLEDState(led_state);
                }
                break;
            case DEVICE_TYPE_OUTLET:
                if (sOnSmartOutletStateResponse!=null){
                    sOnSmartOutletStateResponse.onSmartOutletState(device_sequence,checkDeviceSate(device_result));
                }
                break;
            case DEVICE_TYPE_FWDDS:
                if (sOnFWDDSDataResponse!=null){
                    // The value is a two-character field at 6 to 8, the shortest numeric field in
                    // the decoder.
                    int speed=CodeUtils.hexString2Int(device_result.substring(6,8));
                    sOnFWDDSDataResponse.onData(speed);
                }
                break;
            case DEVICE_TYPE_FLAME://火焰
                if (sOnFlameStateResponse!=null){
                    sOnFlameStateResponse.onFlameState(checkDeviceSate(device_result));
                }
                break;
            case DEVICE_TYPE_RESISTRANCE_STRAINR:
                if (sOnResistanceStrainResponse!=null){
                    String resistance_strain_data_str = device_result.substring(6,14);
                    int s = 0;
                    // An all-F field maps to 0; otherwise all eight characters are parsed as one
                    // number.
                    if(!resistance_strain_data_str.equals("FFFFFFFF")) s = CodeUtils.hexString2Int(resistance_strain_data_str);
                    sOnResistanceStrainResponse.onResistanceStrain(s);
                }
                break;
            case DEVICE_TYPE_CAPACTIVE_SWITCH:
                if (sOnCapacitiveSwitchResponse!=null){
                    sOnCapacitiveSwitchResponse.onCapacitiveSwitch(checkDeviceSate(device_result));
                }
                break;
            case DEVICE_TYPE_INFRARED_REFLECTION:
                if (sOnInfraredReflectionResponse!=null){
                    sOnInfraredReflectionResponse.onInfraredReflectionState(checkDeviceSate(device_result));
                }
                break;
            case DEVICE_TYPE_PHOTORESISTANCE:
                if (sOnPhotoresistanceResponse!=null){
                    // Ten characters make this the widest numeric field here. An all-F field is
                    // reported as illuminance 0.
                    String photo=device_result.substring(6,16);
                    int illuminance=0;
                    if (!photo.equals("FFFFFFFFFF")){
                        illuminance=CodeUtils.hexString2Int(photo);
                    }
                    sOnPhotoresistanceResponse.onPhotoresistance(illuminance);
                }
                break;
            case DEVICE_TYPE_PYROELECTRIC_TRANSMISSION:
                if (sOnPyroelectricTransmissionResponse!=null){
                    sOnPyroelectricTransmissionResponse.onPyroelectricTransmission(checkDeviceSate(device_result));
                }
                break;
            case DEVICE_TYPE_MICROWAVE_DISPLACEMENT:
                if (sOnMicrowaveDisplacementResponse!=null){
                    // Same rule as the strain case: eight characters are read, and all F is
                    // reported as 0.
                    String stringLevel=device_result.substring(6,14);
                    int level=0;
                    if (!stringLevel.equals("FFFFFFFF")){
                       level=CodeUtils.hexString2Int(stringLevel);
                    }
                    sOnMicrowaveDisplacementResponse.onMicrowaveDisplacement(level);
                }
                break;
            case DEVICE_TYPE_POTENTIOMETER:
                if (sOnPotentiometerResponse!=null){
                    // Same eight-character, all-F-means-0 rule. The value reaches the
                    // potentiometer listener through its onDisplacement method.
                    String stringValue=device_result.substring(6,14);
                    int value=0;
                    if (!stringValue.equals("FFFFFFFF")){
                        value=CodeUtils.hexString2Int(stringValue);
                    }
                    sOnPotentiometerResponse.onDisplacement(value);
                }
                break;
            case DEVICE_TYPE_LP_GAS://液化石油气
                if (sOnLiquefiedPetroleumGasResponse!=null){
                    sOnLiquefiedPetroleumGasResponse.onLiquefiedPetroleumGasState(checkDeviceSate(device_result));
                }
                break;
            case DEVICE_TYPE_TORQUE:
                if (sOnTorqueResponse!=null){
                    String value=device_result.substring(10,14);
                    // Characters 6 to 10 act as a sign. "FFFF" negates the magnitude in 10 to 14,
                    // so a magnitude of 120 with that flag is reported as -120; any other flag
                    // keeps it positive.
                    String flag=device_result.substring(6,10);
                    if (flag.equals("FFFF")){
                        sOnTorqueResponse.onTorqueStatus(-CodeUtils.hexString2Int(value));
                    }else {
                        sOnTorqueResponse.onTorqueStatus(CodeUtils.hexString2Int(value));
                    }
                }
                break;
            case DEVICE_TYPE_TENSION_PRESSURE:
                if (sOnTensionPressureResponse!=null){
                    String value=device_result.substring(10,14);
                    // Same sign rule as the torque case: "FFFF" in characters 6 to 10 negates the
                    // value from 10 to 14.
                    String flag=device_result.substring(6,10);
                    if (flag.equals("FFFF")){
                        sOnTensionPressureResponse.onTensionPressureData(-CodeUtils.hexString2Int(value));
                    }else {
                        sOnTensionPressureResponse.onTensionPressureData(CodeUtils.hexString2Int(value));
                    }
                }
                break;
            case DEVICE_TYPE_THERMOCOUPLE:
                if (sOnThermocoupleResponse!=null){
                    String value=device_result.substring(10,14);
                    // Integer division by 100 drops the remainder, so a field that yields 2599 is
                    // reported as 25.
                    sOnThermocoupleResponse.onThermocoupleData(CodeUtils.hexString2Int(value)/100);
                }
                break;
            case DEVICE_TYPE_PHOTOELECTRIC_ROTATION:
                if (sOnPhotoelectricRotationResponse!=null){
                    String flag=device_result.substring(6,8);
                    String value=device_result.substring(10,14);
                    // Status is true only for "00" in characters 6 to 8, the opposite test from
                    // checkDeviceSate. The value comes from 10 to 14 and is delivered after the
                    // status.
                    sOnPhotoelectricRotationResponse.onPhotoelectricStatus(flag.equals("00"));
                    sOnPhotoelectricRotationResponse.onPhotoelectricData(CodeUtils.hexString2Int(value));
                }
                break;
            case DEVICE_TYPE_SOUND:
                if (sOnSoundResponse!=null){
                    // Reads the same characters as checkDeviceSate, but inline.
                    boolean status=device_result.substring(6,8).equals("01");
                    sOnSoundResponse.onSoundStatus(status);
                }
                break;
            case DEVICE_TYPE_INDUCTIVE_PROXIMITY_SWITCH:
                if (sOnInductiveProximitySwitchResponse!=null){
                    sOnInductiveProximitySwitchResponse.onInductiveProximitySwitchState(checkDeviceSate(device_result));
                }
                break;
            default:break;
        }
    }

    /**
     * Each get* method below only stores its listener in the matching static slot and sends
     * nothing. Readings arrive only when the gateway sends a frame, for example after
     * getDeviceNewsData. Passing null turns off delivery for that kind.
     */
    public static void getPhotoelectric(onPhotoelectricRotationResponse response){
        sOnPhotoelectricRotationResponse=response;
    }

    public static void getSound(onSoundResponse response){
        sOnSoundResponse=response;
    }

    public static void getThermocouple(onThermocoupleResponse response){
        sOnThermocoupleResponse=response;
    }

    public static void getTensionPressure(onTensionPressureResponse response){
        sOnTensionPressureResponse=response;
    }

    public static void getTorque(onTorqueResponse response){
        sOnTorqueResponse=response;
    }

    public static void getDisplacement(onDisplacementResponse response){
        sOnDisplacementResponse=response;
    }

    public static void getAngle(onAngleResponse response){
        sOnAngleResponse=response;
    }

    public static void getPm(onPm25Response response){
        sOnPm25=response;
    }

    public static void getLaserRanging(onLaserRangingResponse response){
        sOnLaserRanging=response;
    }
    /**得到电位器传感器数据**/
    public static void getPotentiometer(onPotentiometerResponse response){
        sOnPotentiometerResponse=response;
    }
    /**得到微波位移传感器数据**/
    public static void getMicrowaveDisplacement(onMicrowaveDisplacementResponse response){
        sOnMicrowaveDisplacementResponse=response;
    }
    /**得到热释电传感器数据**/
    public static void getPyroelectricTransmission(onPyroelectricTransmissionResponse response){
        sOnPyroelectricTransmissionResponse=response;
    }
    /**得到红外反射传感器数据**/
    public static void getInfraredReflection(onInfraredReflectionResponse response){
        sOnInfraredReflectionResponse=response;
    }
    /**得到光敏电阻传感器数据**/
    public static void getPhotoresistance(onPhotoresistanceResponse response){
        sOnPhotoresistanceResponse=response;
    }
    /**得到液化石油气传感器数据**/
    public static void getLiquefiedPetroleumGas(onLiquefiedPetroleumGasResponse response){
        sOnLiquefiedPetroleumGasResponse=response;
    }
    /**得到火焰传感器数据**/
    public static void getFlameState(onFlameStateResponse response){
        sOnFlameStateResponse=response;
    }
    /**得到继电器数据**/
    public static void getRelay(onRelayResponse relayResponse){
        sOnRelayResponse=relayResponse;
    }
    /**得到采集器数据**/
    public static void getCollectorData(onCollectorResponse collectorResponse){
        sOnCollectorResponse=collectorResponse;
    }
    /**得到FWDDS传感器数据**/
    public static void getFWDDSData(onFWDDSDataResponse fwddsDataResponse){
       sOnFWDDSDataResponse=fwddsDataResponse;
    }
    /**得到超声波液位数据**/
    public static void getUltrasonicLiquidData(onUltrasonicLiquidDataResponse dataResponse){
        sOnUltrasonicLiquidDataResponse=dataResponse;
    }
    /**得到超声波数据**/
    public static void getUltrasonicData(onUltrasonicDataResponse dataResponse){
        sOnUltrasonicDataResponse=dataResponse;
    }
    /**得到电阻应变传感器数据**/
    public static void getResistanceStrain(onResistanceStrainResponse response){
        sOnResistanceStrainResponse=response;
    }
    /**得到电容开关状态**/
    public static void getCapacitiveSwitch(onCapacitiveSwitchResponse response){
        sOnCapacitiveSwitchResponse=response;
    }
    /**得到接近开关状态**/
    public static void getInductiveProximitySwitch(onInductiveProximitySwitchResponse response){
        sOnInductiveProximitySwitchResponse=response;
    }
    /**得到转速数据**/
    public static void getRotatingSpeed(onRotatingSpeedResponse response){
        sOnRotatingSpeedResponse=response;
    }
    /**得到窗帘状态**/
    public static void getCurtainStatus(onCurtainStateResponse response){
        sOnCurtainStateResponse=response;
    }
    /**得到设备新数据**/
    public static void getDeviceNewsData(String sequence){
        // Nothing is sent while the link flag is clear. Otherwise the device with this sequence is
        // pinged, and its reply comes back through onData and decodData to whichever listener its
        // type selects.
        if (isLink){
            byte[] cmds=CodeUtils.hexString2Bytes(Command.getDevicePingCommand(sequence));
            client.sendData(cmds);
        }
    }
    /**设置继电器各路状态**/
    public static void setRelayLoopOneState(String sequence,String loop_state,boolean loop_status){
        // Each loop owns a two-character slot in the relay state string: loop one is 0 to 2, two
        // is 2 to 4, three is 4 to 6 and four is 6 to 8. The caller passes the current state, such
        // as one from a Relay received earlier, so the other loops go out unchanged.
        setRelayState(sequence, loop_state, loop_status, 0, 2);
    }
    public static void setRelayLoopTwoState(String sequence,String loop_state,boolean loop_status){
        setRelayState(sequence, loop_state, loop_status, 2, 4);
    }
    public static void setRelayLoopThreeState(String sequence,String loop_state,boolean loop_statue){
        setRelayState(sequence, loop_state, loop_statue, 4, 6);
    }
    public static void setRelayLoopFourState(String sequence,String loop_state,boolean loop_status){
        setRelayState(sequence, loop_state, loop_status, 6, 8);
    }
    /**烟雾传感器得到状态**/
    public static void getSmokeState(onSmokeStateResponse smokeState){
        sOnSmokeStateResponse=smokeState;
    }
    /**震动传感器得到状态**/
    public static void getVibrationState(onVibrationStateResponse stateResponse){
       sOnVibrationStateResponse=stateResponse;
    }
    /**红外传感器得到状态**/
    public static void getInfraredState(onInfraredStateResponse stateResponse){
        sOnInfraredStateResponse=stateResponse;
    }
    /**空气温湿度**/
    public static void getHumiture(onHumitureResponse response){
        sOnHumitureResponse=response;
    }
    /**得到大气压数据**/
    public static void getAtmosphericPressure(onAtmosphericPressureResponse response){
        sOnAtmosphericPressure =response;
    }
    /**智能插座得到状态**/
    public static void setSmartOutletState(String sequence,boolean outletState,onSmartOutletStateResponse response){
        // The listener is stored even when no link is up, so a later outlet frame still reaches it
        // although this command was not sent.
        sOnSmartOutletStateResponse=response;
        if (isLink){
            byte[] cmds=CodeUtils.hexString2Bytes(Command.getSmartOutletCommand(sequence,outletState));
            client.sendData(cmds);
        }
    }
    /**数码管命令**/
    public static void setDigitalLED(String sequence, String ledText, boolean ledmode, onDigitalLEDResponse response){
        sOnDigitalLEDResponse=response;
        if (isLink){
            // How the text and mode are encoded is left to Command.getDigitalLEDCommand. The
            // device's echo is decoded by the DIGITALLED case, which hands the listener text and
            // state.
            byte[] cmds=CodeUtils.hexString2Bytes(Command.getDigitalLEDCommand(sequence,ledText,ledmode));
            client.sendData(cmds);
        }
    }
    /**窗帘控制**/
    public static void setCurtainStatus(String sequence,String status,onCurtainStateResponse response){
        sOnCurtainStateResponse=response;
       if (isLink){
           // Unlike the other commands, this one is built here by concatenation instead of through
           // Command. The sequence and status are spliced between a fixed prefix and suffix, so
           // both must already be hex text, because the whole string is converted to bytes as it
           // is.
           String cmdStr="A5"+sequence+status+"FFFFFFFF5A";
           byte[] cmds=CodeUtils.hexString2Bytes(cmdStr);
           client.sendData(cmds);
       }
    }
    /**判断设备状态是否为"01"**/
    private static boolean checkDeviceSate(String datas){
        // Needs at least eight characters; decodData only calls it with the full frame.
        String substring= datas.substring(6, 8);
        if (substring.equals("01")){
            return true;
        }
        return false;
    }
    /**关闭链接**/
    public static boolean closeLink(){
        // If closeLink throws, the stack trace is printed and isLink keeps its value. The result
        // is then false when a link was up, and true when none had been made.
        try {
            client.closeLink();
            isLink=false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return !isLink;
    }
    /**
     * 单路继电器
     * @param sequence 设备唯一号
     * @param loopState 继电器状态数据信息
     * @param startIndex 所在数据开始的位置
     * @param endIndex 所在数据结束的位置
     * @param statu  开或关的状态
     */
    private static void setRelayState(String sequence,String loopState,boolean statu,int startIndex,int endIndex){
        if (isLink){
            // The given character range of the current state string is replaced with "01" or "00",
            // and the whole string is sent, so every loop's state is written in one frame.
            byte[] cmds=CodeUtils.hexString2Bytes(Command.getRelayCommand(sequence,CodeUtils.replaceHexString(loopState, startIndex,endIndex, statu?DeviceEvent.RELAY_OPEN:DeviceEvent.RELAY_CLOSE)));
             client.sendData(cmds);
        }
    }

    /**
     * 设置继电器指定路状态
     * @param sequence 设备唯一号
     * @param loopSate 路线状态
     * @param startIndex 所在数据开始的位置
     * @param endIndex 所在数据结束的位置
     * @param state 开或关
     */
    public static void setRelayDoubleLloopStatus(String sequence,String loopSate,int startIndex,int endIndex,String state){
        // Works like setRelayState, but the caller supplies the range and the replacement text
        // directly. Passing 0, 4 and "0101", for example, covers two two-character slots in one
        // command.
        if (isLink){
            byte[] cmds=CodeUtils.hexString2Bytes(Command.getRelayCommand(sequence,CodeUtils.replaceHexString(loopSate, startIndex,endIndex, state)));
            client.sendData(cmds);
        }
    }
    /**获取所有的设备**/
    public static void getAllDevice(){
        if (isLink){
            // A fixed request frame that needs no device sequence. Any replies are decoded by
            // decodData like every other frame.
            byte[] cmds=CodeUtils.hexString2Bytes(Command.COMMAND_PING);
            client.sendData(cmds);
        }
    }

    /**
     * Type codes compared against characters 2 to 4 of each frame. They must stay compile-time
     * constants for the String switch, and each must be distinct, because two cases with the same
     * value would not compile.
     */
    private static final String   DEVICE_TYPE_NULL                              ="00";
    private static final String   DEVICE_TYPE_ALERTOR                           ="A0";
    private static final String   DEVICE_TYPE_RELAY                             ="20";
    private static final String   DEVICE_TYPE_HUMITURE                          ="30";
    private static final String	 DEVICE_TYPE_COLLECTOR_AIR_HUMITURE			   ="31";
    private static final String	 DEVICE_TYPE_COLLECTOR_SOLI_HUMITURE			   ="32";
    private static final String	 DEVICE_TYPE_COLLECTOR_CO2						   ="33";
    private static final String	 DEVICE_TYPE_COLLECTOR_LIGHT					   ="34";
    private static final String   DEVICE_TYPE_LASER_RANGING                     ="41";
    private static final String   DEVICE_TYPE_ATMOSPHERIC_PRESSURE              ="43";
    private static final String   DEVICE_TYPE_ROTATING_SPEED                    ="42";
    private static final String   DEVICE_TYPE_CURTAIN                           ="B0";
    private static final String   DEVICE_TYPE_PM25                              ="44";
    private static final String   DEVICE_TYPE_ANGLE                             ="45";
    private static final String   DEVICE_TYPE_DISPLACEMENT                      ="46";
    private static final String   DEVICE_TYPE_SMOKE                             ="40";
    private static final String   DEVICE_TYPE_VIBRATION                         ="60";
    private static final String   DEVICE_TYPE_INFRARED                          ="50";
    private static final String   DEVICE_TYPE_ULTRASONIC                        ="F0";
    private static final String   DEVICE_TYPE_DIGITALLED                        ="10";
    private static final String   DEVICE_TYPE_ULTRASONICLIQUID                  ="49";
    private static final String   DEVICE_TYPE_OUTLET                            ="80";
    private static final String   DEVICE_TYPE_FWDDS                             ="70";
    private static final String   DEVICE_TYPE_FLAME                             ="51";
    private static final String   DEVICE_TYPE_RESISTRANCE_STRAINR               ="59";
    private static final String   DEVICE_TYPE_CAPACTIVE_SWITCH                  ="61";
    private static final String   DEVICE_TYPE_LP_GAS                            ="52";
    private static final String   DEVICE_TYPE_PHOTORESISTANCE                   ="55";
    private static final String   DEVICE_TYPE_INFRARED_REFLECTION               ="54";
    private static final String	 DEVICE_TYPE_PYROELECTRIC_TRANSMISSION         ="56";//热释电传感器
    private static final String	 DEVICE_TYPE_MICROWAVE_DISPLACEMENT            ="57";//微波位移传感器
    private static final String   DEVICE_TYPE_POTENTIOMETER                     ="58";//电位器
    private static final String   DEVICE_TYPE_TORQUE                            ="47";//扭矩传感器
    private static final String   DEVICE_TYPE_TENSION_PRESSURE                  ="48";//压力传感器
    private static final String   DEVICE_TYPE_THERMOCOUPLE                       ="4A";//热电偶
    private static final String   DEVICE_TYPE_SOUND                                 ="63";//声音传感器
    private static final String   DEVICE_TYPE_INDUCTIVE_PROXIMITY_SWITCH             ="64";//接近开关
    private static final String   DEVICE_TYPE_PHOTOELECTRIC_ROTATION                ="62";//光电旋转
}
