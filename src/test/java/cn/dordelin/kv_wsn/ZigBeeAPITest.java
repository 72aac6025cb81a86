/*
 * Drives the gateway library end to end against a GatewayPeer on the loopback: each test starts a
 * fresh peer, links through ZigBeeAPI, then checks either the 9-byte commands the peer records or
 * the readings the library hands to listeners. Listeners append labelled strings to got, and
 * awaitReadings waits for enough of them before the whole list is compared, so both the order and
 * the count of callbacks are checked. Link events land in the events queue. The peer's close after
 * each test also ends the library's shared link, so every test starts unlinked.
 */
package cn.dordelin.kv_wsn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dordelin.kv_wsn.response.onCollectorResponse;
import cn.dordelin.kv_wsn.response.onDigitalLEDResponse;
import cn.dordelin.kv_wsn.response.onHumitureResponse;
import cn.dordelin.kv_wsn.response.onPhotoelectricRotationResponse;
import cn.dordelin.kv_wsn.util.CodeUtils;
import cn.dordelin.kv_wsn.util.Command;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ZigBeeAPITest {
    /**
     * Codes passed to the link callback, in arrival order: the tests expect 1 after a good link, 2
     * when the connect meets a listener whose backlog is full, and 3 for a refused connect or a
     * lost link.
     */
    private final BlockingQueue<Integer> events = new LinkedBlockingQueue<>();
    /**
     * Synchronized because listener callbacks add to it while the test thread reads its size in
     * awaitReadings.
     */
    private final List<String> got = Collections.synchronizedList(new ArrayList<>());
    /**
     * A new peer per test on port 0, so each test gets a free port and its own held reports.
     */
    private GatewayPeer peer;

    @Before
    public void startPeer() throws Exception {
        peer = new GatewayPeer(0);
    }

    @After
    public void closeLink() throws Exception {
        peer.close();
    }

    /**
     * Both checks are needed: event 1 comes through the library's callback, while peer.linked()
     * confirms that the peer's accept loop actually holds the socket before any report is sent.
     */
    private void link() throws Exception {
        ZigBeeAPI.linkGetWay("127.0.0.1", peer.port(), events::add);
        assertEquals(1, event());
        assertTrue(peer.linked());
    }

    /**
     * A five-second timeout becomes 0, so a missing event fails the equality with a value instead
     * of unboxing null.
     */
    private int event() throws InterruptedException {
        Integer event = events.poll(5, TimeUnit.SECONDS);
        return event == null ? 0 : event;
    }

    /** The next command that the gateway received: A5, address, payload, 5A. */
    private void expect(String address, String payload) throws InterruptedException {
        // For example expect("3101", "FFFFFFFFFF") waits for "A53101FFFFFFFFFF5A"; a "closed"
        // entry from a lost link fails the comparison too.
        assertEquals("A5" + address + payload + "5A", peer.next(5000));
    }

    private void report(String address, String payload) {
        // The peer also holds the frame under its address, so a later all-devices request sends it
        // again.
        peer.report("B5" + address + payload + "5A");
    }

    private void awaitReadings(int count) throws InterruptedException {
        // Stops waiting after five seconds even if too few readings came, leaving the mismatch to
        // the caller's assertEquals.
        for (long end = System.currentTimeMillis() + 5000; got.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The extra pause lets any surplus callback arrive after the count is reached, so
        // duplicates show up in the comparison.
        Thread.sleep(100);
    }

    @Test
    public void connectReportsSuccess() throws Exception {
        link();
    }

    @Test
    public void connectFailuresAndLostLinksReportAndTheLinkCanBeMadeAgain() throws Exception {
        // The deaf listener's backlog is full, so the connect cannot complete; closing it
        // afterwards releases the queued sockets.
        try (GatewayPeer.Deaf deaf = new GatewayPeer.Deaf()) {
            ZigBeeAPI.linkGetWay("127.0.0.1", deaf.server.getLocalPort(), events::add);
            assertEquals(2, event());
        }
        // Binding and closing at once yields a port with no listener, so the next connect is
        // refused and the test expects 3.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ZigBeeAPI.linkGetWay("127.0.0.1", closed.getLocalPort(), events::add);
        assertEquals(3, event());
        // Linking right after two failures shows that a failed attempt leaves the library able to
        // link again.
        link();
        // drop() resets the socket with a zero linger while end() closes it normally; both must
        // give event 3 and a "closed" entry at the peer.
        peer.drop();
        assertEquals(3, event());
        assertEquals("closed", peer.next(5000));
        link();
        peer.end();
        assertEquals(3, event());
        assertEquals("closed", peer.next(5000));
        link();
    }

    @Test
    public void everyReportReachesItsListenerWithItsScaling() throws Exception {
        // Listeners go in before the link so no report can reach the library ahead of its
        // listener.
        registerEveryListener();
        link();
        // Each row is address, payload, then the expected strings in callback order. Most readings
        // are hundredths: for 3101, 09C6 is 2502 and 11A2 is 4514, giving 25.02 and 45.14. For
        // 3201 the first field 07D0 (2000) becomes soilT 20.0 and the second 0BB8 (3000) soilH
        // 30.0, yet humidity comes first. Some keep no fraction: 4A01's 0A5A is 2650 and is
        // expected as 26.0, 4301's 2797 is 10135 and gives 1013.0. Others are unscaled, as 3001's
        // 00FA giving 250.0, or tenths, as 4601's 0099 (153) giving 15.3.
        String[][] table = {
            {"2001", "0100010000", "relay 2001 0100010000"},
            {"3101", "09C611A2FF", "airT 25.02", "airH 45.14"},
            {"3201", "07D00BB8FF", "soilH 30.0", "soilT 20.0"},
            {"3301", "01F4FFFFFF", "co2 500"},
            {"3401", "03E8FFFFFF", "light 1000"},
            {"3001", "00FA0190FF", "temp 250.0", "hum 400.0"},
            {"4001", "01FFFFFFFF", "smoke true"},
            {"6001", "01FFFFFFFF", "vibration true"},
            {"5001", "01FFFFFFFF", "infrared true"},
            {"F001", "FFFFFF015E", "ultrasonic 3.5"},
            {"4901", "FFFF0064FF", "liquid 100"},
            {"1001", "0102030401", "led 1234", "ledOn true"},
            {"8001", "01FFFFFFFF", "outlet 8001 true"},
            {"7001", "02FFFFFFFF", "fwdds 2"},
            {"5101", "01FFFFFFFF", "flame true"},
            {"5901", "0000012CFF", "strain 300.0"},
            {"6101", "01FFFFFFFF", "capacitive true"},
            {"5401", "01FFFFFFFF", "reflection true"},
            {"5501", "00000003E8", "photoresistance 1000.0"},
            {"5601", "01FFFFFFFF", "pyroelectric true"},
            {"5701", "00000010FF", "microwave 16.0"},
            {"5801", "00000020FF", "potentiometer 32.0"},
            {"5201", "01FFFFFFFF", "lpgas true"},
            {"4701", "FFFF0078FF", "torque -120.0"},
            {"4801", "00000078FF", "tension 120.0"},
            {"4A01", "FFFF0A5AFF", "thermocouple 26.0"},
            {"6201", "00FF0064FF", "photoelectric true", "rotation 100.0"},
            {"6301", "01FFFFFFFF", "sound true"},
            {"6401", "01FFFFFFFF", "proximity true"},
            {"4101", "FFFF01F4FF", "laser 500.0"},
            {"4201", "0BB8FFFFFF", "speed 3000.0"},
            {"4301", "2797FFFFFF", "pressure 1013.0"},
            {"B001", "01FFFFFFFF", "curtain B001 01"},
            {"4401", "0023FFFFFF", "pm25 35.0"},
            {"4501", "FFFF002DFF", "angle 45.0"},
            {"4601", "FFFF0099FF", "displacement 15.3"},
        };
        List<String> expected = new ArrayList<>();
        // Reports go out one at a time with the peer's 50 ms pause, and the expected strings are
        // concatenated in the same order, so any reordering of callbacks fails the test.
        for (String[] row : table) {
            report(row[0], row[1]);
            expected.addAll(List.of(row).subList(2, row.length));
        }
        awaitReadings(expected.size());
        assertEquals(expected, got);
    }

    @Test
    public void decodingRulesAndDroppedFrames() throws Exception {
        registerEveryListener();
        // Clears the smoke listener registered just above, which makes the 4001 report below one
        // that has no listener.
        ZigBeeAPI.getSmokeState(null);
        link();
        report("C001", "01FFFFFFFF"); // unknown type: dropped
        report("4001", "01FFFFFFFF"); // no listener: dropped
        report("4201", "FFFFFFFFFF"); // all F gives 0
        report("5901", "FFFFFFFFFF");
        report("5501", "FFFFFFFFFF");
        report("4801", "FFFF0078FF"); // FFFF before the value makes it negative
        report("4701", "00000078FF");
        report("6001", "00FFFFFFFF"); // only 01 is true
        report("5001", "FFFFFFFFFF");
        report("6201", "01FF0064FF"); // photoelectric: only 00 is true
        report("1001", "0000000000"); // LED: all but 01 is off
        // Eleven readings: the two dropped frames add nothing, 6201 and 1001 give two each.
        awaitReadings(11);
        assertEquals(List.of("speed 0.0", "strain 0.0", "photoresistance 0.0", "tension -120.0", "torque 120.0",
                "vibration false", "infrared false", "photoelectric false", "rotation 100.0", "led 0000", "ledOn false"), got);
    }

    @Test
    public void reportsThatArriveInOneReadAreEachDecodedOnce() throws Exception {
        registerEveryListener();
        link();
        // Two frames in one write reach the library in one read; the third, sent after the pause,
        // shows the reader is still aligned on frame bounds afterwards.
        peer.report("B5330101F4FFFFFF5A" + "B5340103E8FFFFFF5A");
        report("4A01", "FFFF0A5AFF");
        awaitReadings(3);
        assertEquals(List.of("co2 500", "light 1000", "thermocouple 26.0"), got);
    }

    @Test
    public void allDevicesRequestBringsEveryReport() throws Exception {
        registerEveryListener();
        // Held only, not sent: these two reports reach the library solely in reply to the
        // all-devices request.
        peer.hold("B5330101F4FFFFFF5A", "B54A01FFFF0A5AFF5A");
        link();
        ZigBeeAPI.getAllDevice();
        // The all-devices request is address 0000 with an all-F payload, the same frame as
        // GatewayPeer.ALL_DEVICES that triggers the peer's replies.
        expect("0000", "FFFFFFFFFF");
        awaitReadings(2);
        assertEquals(List.of("co2 500", "thermocouple 26.0"), got);
    }

    @Test
    public void oneDeviceRequest() throws Exception {
        link();
        ZigBeeAPI.getDeviceNewsData("3101");
        expect("3101", "FFFFFFFFFF");
    }

    @Test
    public void relayLoopsSwitchOneAtATimeOrTwoTogether() throws Exception {
        link();
        // Each call takes the relay's current payload and rewrites only its own loop's two hex
        // digits: loop one is digits 0 to 1, here turned to 01.
        ZigBeeAPI.setRelayLoopOneState("2001", "0000000000", true);
        expect("2001", "0100000000");
        ZigBeeAPI.setRelayLoopTwoState("2001", "0100000000", true);
        expect("2001", "0101000000");
        // Loop three is digits 4 to 5, so 0101010100 becomes 0101000100 while the other loops keep
        // their values.
        ZigBeeAPI.setRelayLoopThreeState("2001", "0101010100", false);
        expect("2001", "0101000100");
        // Loop four is digits 6 to 7; the passed state, not the previous command, is the base.
        ZigBeeAPI.setRelayLoopFourState("2001", "0000000000", true);
        expect("2001", "0000000100");
        // Digits 0 to 4 are replaced by 0101, switching loops one and two together.
        ZigBeeAPI.setRelayDoubleLloopStatus("2002", "0000000000", 0, 4, "0101");
        expect("2002", "0101000000");
    }

    @Test
    public void smartOutletSwitches() throws Exception {
        registerEveryListener();
        link();
        ZigBeeAPI.setSmartOutletState("8001", true, (sequence, on) -> got.add("outlet " + sequence + " " + on));
        expect("8001", "01FFFFFFFF");
        ZigBeeAPI.setSmartOutletState("8001", false, (sequence, on) -> got.add("outlet " + sequence + " " + on));
        expect("8001", "00FFFFFFFF");
        // The report reaches the listener given with the last setSmartOutletState call.
        report("8001", "00FFFFFFFF");
        awaitReadings(1);
        assertEquals(List.of("outlet 8001 false"), got);
    }

    @Test
    public void digitalLEDShowsText() throws Exception {
        link();
        // The lower-case address is sent upper-case; each text digit becomes one byte, 1234 giving
        // 01020304, and the flag adds 01 or 00.
        ZigBeeAPI.setDigitalLED("10ab", "1234", true, null);
        expect("10AB", "0102030401");
        ZigBeeAPI.setDigitalLED("10ab", "5678", false, null);
        expect("10AB", "0506070800");
    }

    @Test
    public void curtainMoves() throws Exception {
        link();
        ZigBeeAPI.setCurtainStatus("B001", "02", (sequence, status) -> got.add(sequence + " " + status));
        expect("B001", "02FFFFFFFF");
        report("B001", "02FFFFFFFF");
        awaitReadings(1);
        assertEquals(List.of("B001 02"), got);
    }

    @Test
    public void closeLinkEndsTheLinkAndLaterCommandsAreNotWritten() throws Exception {
        // Sent before any link: the test expects no exception, and the next entry at the peer must
        // be "closed", not a command.
        ZigBeeAPI.getAllDevice();
        link();
        assertTrue(ZigBeeAPI.closeLink());
        assertEquals("closed", peer.next(5000));
        ZigBeeAPI.getAllDevice();
        ZigBeeAPI.setRelayLoopOneState("2001", "0000000000", true);
        // Neither the all-devices request nor the relay command may reach the peer within half a
        // second after closeLink.
        assertEquals(null, peer.next(500));
    }

    @Test
    public void frameHelpers() {
        assertEquals("A5200101000000005A", Command.getRelayCommand("2001", "0100000000"));
        assertEquals("A500002001FFFFFF5A", Command.getPingCommand("0000", "2001FFFFFF"));
        assertEquals(Command.COMMAND_PING, Command.getDevicePingCommand("0000"));
        assertEquals("A5800100FFFFFFFF5A", Command.getSmartOutletCommand("8001", false));
        assertEquals("A5100109080706005A", Command.getDigitalLEDCommand("1001", "9876", false));
        byte[] bytes = CodeUtils.hexString2Bytes("A50F5A");
        assertArrayEquals(new byte[] {(byte) 0xA5, 0x0F, 0x5A}, bytes);
        assertEquals("A50F5A", CodeUtils.bytes2hexString(bytes));
        // 0A5A is 10 × 256 + 90 = 2650.
        assertEquals(2650, CodeUtils.hexString2Int("0A5A"));
        // Replaces digits 2 to 3 of the string, so 00000000 becomes 00010000.
        assertEquals("00010000", CodeUtils.replaceHexString("00000000", 2, 4, "01"));
    }

    @Test
    public void demoPrintsTheThermocoupleReading() throws Exception {
        peer.close();
        // The per-test peer is closed and a new one bound to the fixed port 4000; if that port is
        // taken, the constructor throws.
        peer = new GatewayPeer(4000);
        peer.hold("B54A01FFFF0A5AFF5A");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setProperty("gateway.host", "127.0.0.1");
        System.setOut(new PrintStream(printed, true));
        try {
            tt.main(new String[0]);
            // Polls the captured output until "26.0" appears or five seconds pass; restoring
            // System.out in finally keeps later tests from printing into this buffer.
            for (long end = System.currentTimeMillis() + 5000; !printed.toString().contains("26.0") && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
        } finally {
            System.setOut(out);
            System.clearProperty("gateway.host");
        }
        // The whole captured output must be exactly these three lines.
        assertEquals(List.of("FFFFFFFF", "1", "26.0"), List.of(printed.toString().split("\\R")));
    }

    /**
     * Every listener writes a label and its value into got; each test that uses this calls it
     * before link().
     */
    private void registerEveryListener() {
        ZigBeeAPI.getRelay(relay -> got.add("relay " + relay.getRelaySequence() + " " + relay.getRelayData()));
        ZigBeeAPI.getCollectorData(new onCollectorResponse() {
            public void onAirTemperature(double data) { got.add("airT " + data); }
            public void onAirHumidity(double data) { got.add("airH " + data); }
            public void onSoliTemperature(double data) { got.add("soilT " + data); }
            public void onSoliHumidity(double data) { got.add("soilH " + data); }
            public void onLight(int data) { got.add("light " + data); }
            public void onCo2(int data) { got.add("co2 " + data); }
        });
        ZigBeeAPI.getHumiture(new onHumitureResponse() {
            public void onTemperatrue(double data) { got.add("temp " + data); }
            public void onHumidity(double data) { got.add("hum " + data); }
        });
        ZigBeeAPI.getSmokeState(data -> got.add("smoke " + data));
        ZigBeeAPI.getVibrationState(data -> got.add("vibration " + data));
        ZigBeeAPI.getInfraredState(data -> got.add("infrared " + data));
        ZigBeeAPI.getUltrasonicData(data -> got.add("ultrasonic " + data));
        ZigBeeAPI.getUltrasonicLiquidData(data -> got.add("liquid " + data));
        // The LED listener is set through setDigitalLED with empty text, and the outlet listener
        // below through setSmartOutletState.
        ZigBeeAPI.setDigitalLED("1001", "", false, new onDigitalLEDResponse() {
            public void onData(String data) { got.add("led " + data); }
            public void onLEDState(boolean data) { got.add("ledOn " + data); }
        });
        ZigBeeAPI.setSmartOutletState("8001", false, (sequence, data) -> got.add("outlet " + sequence + " " + data));
        ZigBeeAPI.getFWDDSData(data -> got.add("fwdds " + data));
        ZigBeeAPI.getFlameState(data -> got.add("flame " + data));
        ZigBeeAPI.getResistanceStrain(data -> got.add("strain " + data));
        ZigBeeAPI.getCapacitiveSwitch(data -> got.add("capacitive " + data));
        ZigBeeAPI.getInfraredReflection(data -> got.add("reflection " + data));
        ZigBeeAPI.getPhotoresistance(data -> got.add("photoresistance " + data));
        ZigBeeAPI.getPyroelectricTransmission(data -> got.add("pyroelectric " + data));
        ZigBeeAPI.getMicrowaveDisplacement(data -> got.add("microwave " + data));
        ZigBeeAPI.getPotentiometer(data -> got.add("potentiometer " + data));
        ZigBeeAPI.getLiquefiedPetroleumGas(data -> got.add("lpgas " + data));
        ZigBeeAPI.getTorque(data -> got.add("torque " + data));
        ZigBeeAPI.getTensionPressure(data -> got.add("tension " + data));
        ZigBeeAPI.getThermocouple(data -> got.add("thermocouple " + data));
        // One report feeds both callbacks, the status before the reading, as the table's 6201 row
        // expects.
        ZigBeeAPI.getPhotoelectric(new onPhotoelectricRotationResponse() {
            public void onPhotoelectricData(double data) { got.add("rotation " + data); }
            public void onPhotoelectricStatus(boolean data) { got.add("photoelectric " + data); }
        });
        ZigBeeAPI.getSound(data -> got.add("sound " + data));
        ZigBeeAPI.getInductiveProximitySwitch(data -> got.add("proximity " + data));
        ZigBeeAPI.getLaserRanging(data -> got.add("laser " + data));
        ZigBeeAPI.getRotatingSpeed(data -> got.add("speed " + data));
        ZigBeeAPI.getAtmosphericPressure(data -> got.add("pressure " + data));
        ZigBeeAPI.getCurtainStatus((sequence, data) -> got.add("curtain " + sequence + " " + data));
        ZigBeeAPI.getPm(data -> got.add("pm25 " + data));
        ZigBeeAPI.getAngle(data -> got.add("angle " + data));
        ZigBeeAPI.getDisplacement(data -> got.add("displacement " + data));
    }
}
