/*
 * Runs DeviceSelectActivity under Robolectric against a linked GatewayPeer that holds reports for
 * relays 2001 and 2002 and one air reading. open() waits until the second relay spinner lists a
 * prompt plus both relays, so every test starts with the relay choices filled. The tests check the
 * listed items, that a valid choice is written to the deviceConfig preferences and opens
 * FarmeingActivity, that bad choices raise a dialog and save nothing, that destroying the screen
 * stops its all-devices requests, and that the back image closes the link.
 */
package cn.dordelin.newfarming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import cn.dordelin.kv_wsn.GatewayPeer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class DeviceSelectActivityTest extends GatewayScreenTest {
    /**
     * Relay 1's four loops, then relay 2's, in the same order as the codes 11 to 24 checked after
     * saving.
     */
    private static final int[] LOOPS = {R.id.sp_relay1_loop1_deviceselect, R.id.sp_relay1_loop2_deviceselect,
        R.id.sp_relay1_loop3_deviceselect, R.id.sp_relay1_loop4_deviceselect, R.id.sp_relay2_loop1_deviceselect,
        R.id.sp_relay2_loop2_deviceselect, R.id.sp_relay2_loop3_deviceselect, R.id.sp_relay2_loop4_deviceselect};
    private ActivityController<DeviceSelectActivity> controller;
    private DeviceSelectActivity select;

    @After
    public void destroyTheScreen() {
        // A test that destroys the screen itself sets controller to null so it is not destroyed
        // twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open() throws Exception {
        peer.hold("B5200100000000005A", "B5200200000000005A", "B5310109C611A2FF5A");
        link();
        controller = Robolectric.buildActivity(DeviceSelectActivity.class).setup();
        select = controller.get();
        // Three items: the prompt plus the two held relays.
        waitFor(5000, () -> spinner(R.id.sp_relay2_deviceselect).getCount() == 3);
    }

    private Spinner spinner(int id) {
        return select.findViewById(id);
    }

    private List<String> items(int id) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner(id).getCount(); i++) {
            items.add(spinner(id).getItemAtPosition(i).toString());
        }
        return items;
    }

    private String saveRefused() {
        select.findViewById(R.id.bt_saveConfig_deviceselect).performClick();
        // Idling the main looper lets the click's dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(select).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void reportedRelaysAreListedAndTheChoiceIsSaved() throws Exception {
        open();
        assertEquals(List.of("请选择继电器", "2001", "2002"), items(R.id.sp_relay1_deviceselect));
        assertEquals(List.of("请选择设备", "外遮阳", "内遮阳", "外通风", "内通风", "天窗", "喷灌", "水帘", "无设备"),
                items(R.id.sp_relay2_loop4_deviceselect));
        // The screen keeps asking: a second all-devices request must follow within 1.5 s of the
        // first.
        assertEquals(GatewayPeer.ALL_DEVICES, peer.next(1000));
        assertEquals(GatewayPeer.ALL_DEVICES, peer.next(1500));
        // Item 2 of relay 1 is 2002 and item 1 of relay 2 is 2001, and loop i takes device i + 1,
        // so no device repeats.
        spinner(R.id.sp_relay1_deviceselect).setSelection(2);
        spinner(R.id.sp_relay2_deviceselect).setSelection(1);
        for (int loop = 0; loop < LOOPS.length; loop++) {
            spinner(LOOPS[loop]).setSelection(loop + 1);
        }
        select.findViewById(R.id.bt_saveConfig_deviceselect).performClick();
        SharedPreferences saved = select.getSharedPreferences("deviceConfig", Context.MODE_PRIVATE);
        assertEquals("2002", saved.getString("relay1", null));
        assertEquals("2001", saved.getString("relay2", null));
        int[] codes = {11, 12, 13, 14, 21, 22, 23, 24};
        for (int loop = 0; loop < LOOPS.length; loop++) {
            // The key is the chosen device's name and the value its loop code, e.g. relay 1 loop 1
            // chose 外遮阳 and must hold 11.
            assertEquals(codes[loop], saved.getInt(items(LOOPS[loop]).get(loop + 1), 0));
        }
        Intent farming = shadowOf(select).getNextStartedActivity();
        assertEquals(FarmeingActivity.class.getName(), farming.getComponent().getClassName());
        assertEquals(2, farming.getIntExtra("activityflag", 0));
    }

    @Test
    public void anUnselectedOrRepeatedRelayIsRefused() throws Exception {
        open();
        // Relay 2 is still on its prompt; choosing 2001 for it as well then gives the duplicate
        // message.
        spinner(R.id.sp_relay1_deviceselect).setSelection(1);
        assertEquals("请设置正确的继电器长地址", saveRefused());
        spinner(R.id.sp_relay2_deviceselect).setSelection(1);
        assertEquals("两个继电器长地址相同", saveRefused());
        assertFalse(select.getSharedPreferences("deviceConfig", Context.MODE_PRIVATE).contains("relay1"));
    }

    @Test
    public void leavingTheScreenStopsThePolling() throws Exception {
        open();
        controller.pause().stop().destroy();
        controller = null;
        // The pause lets a request already in flight arrive; draining then leaves only what the
        // destroyed screen might still send.
        Thread.sleep(200);
        while (peer.poll() != null) {
        }
        assertNull(peer.next(1500));
    }

    @Test
    public void backImageClosesTheLinkAndReturnsToLogin() throws Exception {
        open();
        select.findViewById(R.id.iv_back_deviceselect).performClick();
        assertLinkClosed();
        assertEquals(LoginActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }
}
