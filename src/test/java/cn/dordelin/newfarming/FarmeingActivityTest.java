/*
 * Runs FarmeingActivity under Robolectric, opened with activityflag 1 on a linked GatewayPeer.
 * Held or pushed reports drive the readings and the relay toggles, and each toggle click is
 * checked against the relay command the peer receives. The threshold panel must be filled and
 * saved before smart control starts, and smart control then switches the nappe as air humidity
 * leaves the saved band. Destroying the screen must stop both its timed all-devices request and
 * smart control.
 */
package cn.dordelin.newfarming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordelin.kv_wsn.GatewayPeer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FarmeingActivityTest extends GatewayScreenTest {
    private static final String AIR = "B5310109C611A2FF5A";       // 25.02 °C, 45.14 %RH
    private static final String SOIL = "B5320107D00BB8FF5A";      // 20.0 °C, 30.0 %RH
    private static final String CO2 = "B5330101F4FFFFFF5A";       // 500 ppm
    private static final String LIGHT = "B5340103E8FFFFFF5A";     // 1000 lux
    private ActivityController<FarmeingActivity> controller;
    private FarmeingActivity farming;

    @After
    public void destroyTheScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the screen as the login screen's 是 does: relay 1 is 2003, relay 2 is 2001. */
    private void open() throws Exception {
        link();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FarmeingActivity.class);
        // Flag 1 here, while the device-select screen opens it with 2.
        controller = Robolectric.buildActivity(FarmeingActivity.class, intent.putExtra("activityflag", 1)).setup();
        farming = controller.get();
    }

    private String text(int id) {
        return ((TextView) farming.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        farming.findViewById(id).performClick();
    }

    private int image(int id) {
        // Compares drawables by the resource they were created from, so checks use R.drawable ids.
        return shadowOf(((ImageView) farming.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean running(int id) {
        return ((AnimationDrawable) farming.findViewById(id).getBackground()).isRunning();
    }

    /**
     * Smart control refuses to start until thresholds have been saved this way.
     */
    private void saveDefaultThresholds() {
        click(R.id.iv_smartValueSeting_farming);
        click(R.id.bt_defaultValue_farming);
        click(R.id.bt_saveSensorValue_farming);
    }

    @Test
    public void readingsAreShownAndAskedForEveryFiveSeconds() throws Exception {
        peer.hold(AIR, SOIL, CO2, LIGHT);
        open();
        // Light is held last and reports go out in order, so once it shows the other readings have
        // been delivered too.
        waitFor(5000, () -> text(R.id.tv_light_agriculture).equals("1000.0 lux"));
        assertEquals("25.02 \u00B0C", text(R.id.tv_atemp_agriculture));
        assertEquals("45.14 %RH", text(R.id.tv_ahum_agriculture));
        assertEquals("20.0 \u00B0C", text(R.id.tv_stemp_agriculture));
        assertEquals("30.0 %RH", text(R.id.tv_shum_agriculture));
        // The CO2 listener gets an int, yet the screen shows 500 with a decimal.
        assertEquals("500.0 ppm", text(R.id.tv_co2_agriculture));
        // One request at once, then for two periods none for four seconds and one in the next two,
        // matching a five-second cycle.
        assertEquals(GatewayPeer.ALL_DEVICES, peer.next(1000));
        for (int period = 0; period < 2; period++) {
            assertNull(peer.next(4000));
            assertEquals(GatewayPeer.ALL_DEVICES, peer.next(2000));
        }
    }

    @Test
    public void relayReportsSetTheTogglesAndAClickSwitchesItsLoop() throws Exception {
        open();
        click(R.id.iv_fanoutside_farming);
        assertToast("正在加载继电器数据...");
        peer.report("B5200301000000005A");   // relay 1 loop 1: skylight on
        peer.report("B5200100000001005A");   // relay 2 loop 4: inside fan on
        waitFor(5000, () -> image(R.id.iv_faninside_farming) == R.drawable.ib_bt_open);
        assertEquals(R.drawable.ib_bt_open, image(R.id.iv_skylight_farming));
        assertTrue(running(R.id.iv_skylight_anmiation_farming) && running(R.id.iv_faninside_anmiation_farming));
        // Relay 2's loop 3 byte is 00 in the report, so the outside fan stays closed.
        assertEquals(R.drawable.iv_bt_close, image(R.id.iv_fanoutside_farming));

        click(R.id.iv_fanoutside_farming);   // relay 2 loop 3
        // Built from the last report of relay 2, 0000000100, with loop 3 set: the inside fan's
        // loop 4 stays on.
        assertEquals("A5200100000101005A", command(5000));
        assertEquals(R.drawable.ib_bt_open, image(R.id.iv_fanoutside_farming));
        assertTrue(running(R.id.iv_fanoutside_anmiation_farming));
        click(R.id.iv_fanoutside_farming);
        assertEquals("A5200100000001005A", command(5000));
        assertEquals(R.drawable.iv_bt_close, image(R.id.iv_fanoutside_farming));
        assertFalse(running(R.id.iv_fanoutside_anmiation_farming));

        // Loop 1 is set on the same reported base, still keeping loop 4 on.
        click(R.id.iv_sunoutside_farming);   // relay 2 loop 1, an opening animation
        assertEquals("A5200101000001005A", command(5000));
        View shade = farming.findViewById(R.id.iv_sunoutside_anmiation_farming);
        assertEquals(R.drawable.outside_sun_open, shadowOf(shade.getBackground()).getCreatedFromResId());
        click(R.id.iv_sunoutside_farming);
        assertEquals("A5200100000001005A", command(5000));
        assertEquals(R.drawable.outside_sun_close, shadowOf(shade.getBackground()).getCreatedFromResId());
    }

    @Test
    public void thresholdPanelFillsChecksSavesAndCancels() throws Exception {
        open();
        View panel = farming.findViewById(R.id.ll_sensorValue_farming);
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.iv_smartValueSeting_farming);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.bt_defaultValue_farming);
        int[] fields = {R.id.et_at_max_farming, R.id.et_at_min_farming, R.id.et_ah_max_farming, R.id.et_ah_min_farming,
            R.id.et_st_max_farming, R.id.et_st_min_farming, R.id.et_sh_max_farming, R.id.et_sh_min_farming,
            R.id.et_co2_max_farming, R.id.et_co2_min_farming, R.id.et_light_max_farming, R.id.et_light_min_farming};
        // Max then min for each of air temperature, air humidity, soil temperature, soil humidity,
        // CO2 and light, in the order of fields.
        String[] defaults = {"35", "15", "50", "20", "25", "15", "44", "17", "700", "365", "2500", "200"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(defaults[i], text(fields[i]));
        }
        click(R.id.bt_cancelSensorValue_farming);
        assertEquals(View.GONE, panel.getVisibility());
        // Cancel before any save leaves the fields empty.
        assertEquals("", text(R.id.et_at_max_farming));

        click(R.id.iv_smartValueSeting_farming);
        click(R.id.bt_defaultValue_farming);
        ((TextView) farming.findViewById(R.id.et_light_min_farming)).setText(" ");
        click(R.id.bt_saveSensorValue_farming);
        assertToast("预设值不能为空");
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((TextView) farming.findViewById(R.id.et_light_min_farming)).setText("200");
        click(R.id.bt_saveSensorValue_farming);
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.iv_smartValueSeting_farming);
        click(R.id.bt_cancelSensorValue_farming);
        // After a save, cancel refills the fields from the saved values instead of clearing them.
        assertEquals("35", text(R.id.et_at_max_farming));
    }

    @Test
    public void smartControlSwitchesADeviceByItsBand() throws Exception {
        // Relay reports for 2003 and 2001 are held so the screen knows both relays' loops before
        // smart control switches any.
        peer.hold("B5200300000000005A", "B5200100000000005A", AIR, SOIL, CO2, LIGHT);
        open();
        waitFor(5000, () -> text(R.id.tv_light_agriculture).equals("1000.0 lux"));
        click(R.id.iv_smartControl_farming);
        assertToast("请先设置数据临界值");
        saveDefaultThresholds();
        click(R.id.iv_smartControl_farming);
        assertToast("开启智能控制");
        assertEquals(R.drawable.ib_bt_open, image(R.id.iv_smartControl_farming));
        click(R.id.iv_nappe_farming);
        assertToast("当前为智能控制模式！");

        // 05DC is 1500, or 15.00 %RH, below the default minimum 20, so relay 1 (2003) gets its
        // loop 3 byte set to 01.
        peer.report("B5310109C605DCFF5A");   // air humidity 15.0, below 20: the nappe opens
        assertEquals("A5200300000100005A", command(5000));
        assertEquals(R.drawable.ib_bt_open, image(R.id.iv_nappe_farming));
        assertTrue(running(R.id.iv_nappe_anmiation_farming));
        // 0BB8 is 3000, or 30.0, inside 20 to 50, so no relay command may arrive within four
        // seconds.
        peer.report("B5310109C60BB8FF5A");   // 30.0, inside the band: nothing changes
        assertNull(command(4000));
        // 157C is 5500, or 55.0, above the maximum 50, so loop 3 is cleared again.
        peer.report("B5310109C6157CFF5A");   // 55.0, above 50: the nappe closes
        assertEquals("A5200300000000005A", command(5000));
        assertEquals(R.drawable.iv_bt_close, image(R.id.iv_nappe_farming));

        click(R.id.iv_smartControl_farming);
        assertToast("关闭智能控制");
        assertEquals(R.drawable.iv_bt_close, image(R.id.iv_smartControl_farming));
    }

    @Test
    public void destroyingTheScreenStopsItsTimers() throws Exception {
        peer.hold("B5200300000000005A", "B5200100000000005A", AIR, SOIL, CO2, LIGHT);
        open();
        waitFor(5000, () -> text(R.id.tv_light_agriculture).equals("1000.0 lux"));
        saveDefaultThresholds();
        click(R.id.iv_smartControl_farming);
        // Drains the requests already made so only what follows the destroy is counted.
        while (peer.poll() != null) {
        }
        controller.pause().stop().destroy();
        controller = null;
        peer.report("B5310109C605DCFF5A");   // air humidity 15.0, below 20
        List<String> sent = new ArrayList<>();
        try {
            // The condition never holds, so waitFor runs the full six seconds collecting frames
            // and then throws the AssertionError caught below.
            waitFor(6000, () -> {
                for (String frame = peer.poll(); frame != null; frame = peer.poll()) {
                    sent.add(frame);
                }
                return false;
            });
        } catch (AssertionError sixSeconds) {
            // the screen's five-second poll would have come by now
        }
        // Neither a smart-control relay command for the 15.0 reading nor a timed all-devices
        // request may come after the destroy.
        assertEquals(List.of(), sent);
    }

    @Test
    public void backTwiceExitsAndClosesTheLink() throws Exception {
        open();
        assertBackTwiceExits(farming);
        assertLinkClosed();
    }
}
