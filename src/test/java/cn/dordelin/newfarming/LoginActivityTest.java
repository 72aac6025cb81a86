/*
 * Drives the login screen through Robolectric against the local gateway peer that the base class
 * starts. The connect helper fills in the IP, port and save box and clicks the link button. When a
 * link succeeds, choice waits for a dialog to replace the progress dialog, and opened reads the
 * screen it starts. The tests cover a good link, with its saved settings filled in again on a
 * second screen, then bad input, refused and silent links, and the back key.
 */
package cn.dordelin.newfarming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.dordelin.kv_wsn.GatewayPeer;
import cn.dordelin.kv_wsn.ZigBeeAPI;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends GatewayScreenTest {

    private LoginActivity connect(String ip, String port, boolean save) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_ip_ipconfig)).setText(ip);
        ((EditText) login.findViewById(R.id.et_port_ipconfig)).setText(port);
        ((CheckBox) login.findViewById(R.id.checkB_saveConfig_ipconfig)).setChecked(save);
        login.findViewById(R.id.bt_linkGetWay_ipconfig).performClick();
        return login;
    }

    /**
     * Passes once the latest dialog is anything but a ProgressDialog, including null, which the
     * cast then returns; after 5 seconds of the progress dialog still showing, waitFor fails with
     * "timed out".
     */
    private static AlertDialog choice() throws InterruptedException {
        waitFor(5000, () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles the main looper first so that work posted by the click runs before the started intent
     * is read; Robolectric gives null when nothing was started.
     */
    private static Intent opened(LoginActivity login) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void connectSavesLinksAndOpensTheChosenScreen() throws Exception {
        // The launcher entry of the package must be LoginActivity, or the app would not open on
        // this screen.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.dordelin.newfarming");
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        String port = String.valueOf(peer.port());
        LoginActivity login = connect("127.0.0.1", port, true);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AlertDialog choice = choice();
        assertFalse(progress.isShowing());
        assertEquals("是否智能农业3D系统", shadowOf(choice).getMessage());
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent farming = opened(login);
        assertEquals(FarmeingActivity.class.getName(), farming.getComponent().getClassName());
        // The default of 0 makes a missing extra fail here as well.
        assertEquals(1, farming.getIntExtra("activityflag", 0));
        assertTrue(login.isFinishing());
        SharedPreferences saved = login.getSharedPreferences("IpConfig", Context.MODE_PRIVATE);
        assertEquals("127.0.0.1", saved.getString("IP", null));
        assertEquals(peer.port(), saved.getInt("PORT", 0));

        // Closes the first link and pauses before a second screen links to the same peer.
        ZigBeeAPI.closeLink();
        Thread.sleep(300);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText ip = again.findViewById(R.id.et_ip_ipconfig);
        EditText portField = again.findViewById(R.id.et_port_ipconfig);
        assertEquals("127.0.0.1", ip.getText().toString());
        assertEquals(port, portField.getText().toString());
        again.findViewById(R.id.bt_linkGetWay_ipconfig).performClick();
        choice().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(DeviceSelectActivity.class.getName(), opened(again).getComponent().getClassName());
    }

    @Test
    public void badInputAndFailedLinksAreToldAndNothingIsSaved() throws Exception {
        LoginActivity login = connect("", "4000", true);
        assertToast("IP或端口号不能为空");
        // 65536 is one above the highest TCP port, 65535, so it is rejected while the IP field is
        // filled.
        connect("127.0.0.1", "65536", true);
        assertToast("端口号有误");
        // Both rejected attempts had the save box checked, yet nothing was stored and no dialog
        // opened.
        assertFalse(login.getSharedPreferences("IpConfig", Context.MODE_PRIVATE).contains("IP"));
        assertNull(ShadowDialog.getLatestDialog());

        // Binding and then closing a socket gives a port with no listener, so this link is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        connect("127.0.0.1", String.valueOf(closed.getLocalPort()), false);
        waitFor(5000, () -> "网关断开连接".equals(ShadowToast.getTextOfLatestToast()));
        // The Deaf server's port must end in the other failure toast within 5 seconds;
        // try-with-resources closes the server afterwards.
        try (GatewayPeer.Deaf deaf = new GatewayPeer.Deaf()) {
            connect("127.0.0.1", String.valueOf(deaf.server.getLocalPort()), false);
            waitFor(5000, () -> "连接超时".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceExits() {
        // The base helper checks that the second press exits with status 0 after the hint toast.
        assertBackTwiceExits(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }
}
