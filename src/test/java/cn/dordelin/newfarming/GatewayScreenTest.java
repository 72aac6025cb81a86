/*
 * What the screen tests share: a gateway peer on 127.0.0.1, the link that each test leaves
 * closed, the wait for what the socket and timer threads post to the main looper, and the back
 * key whose second press ends the process.
 */
package cn.dordelin.newfarming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import cn.dordelin.kv_wsn.GatewayPeer;
import cn.dordelin.kv_wsn.ZigBeeAPI;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public abstract class GatewayScreenTest {
    protected GatewayPeer peer;

    @Before
    public void startPeer() throws Exception {
        peer = new GatewayPeer(0);
    }

    @After
    public void closeLink() throws Exception {
        peer.close();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void link() throws Exception {
        ZigBeeAPI.linkGetWay("127.0.0.1", peer.port(), event -> { });
        assertTrue(peer.linked());
    }

    /** Lets the main looper handle what other threads post, until the condition holds. */
    protected static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }

    /** The next command the gateway received other than an all-devices request, or null. */
    protected String command(long millis) throws InterruptedException {
        String[] frame = new String[1];
        try {
            waitFor(millis, () -> {
                for (String next = peer.poll(); next != null; next = peer.poll()) {
                    if (!next.equals(GatewayPeer.ALL_DEVICES)) {
                        frame[0] = next;
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError none) {
            return null;
        }
        return frame[0];
    }

    /** The gateway saw the link end, after any all-devices requests. */
    protected void assertLinkClosed() throws InterruptedException {
        String frame;
        do {
            frame = peer.next(5000);
        } while (GatewayPeer.ALL_DEVICES.equals(frame));
        assertEquals("closed", frame);
    }

    protected static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Presses back until the screen ends the process, which here only throws; gives the presses it took. */
    protected static int pressBackUntilExit(Activity activity) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            for (int presses = 1; presses <= 2; presses++) {
                try {
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                } catch (SecurityException exit) {
                    assertEquals("exit 0", exit.getMessage());
                    return presses;
                }
            }
            return 0;
        } finally {
            System.setSecurityManager(before);
        }
    }

    protected static void assertBackTwiceExits(Activity activity) {
        assertEquals(2, pressBackUntilExit(activity));
        assertToast("再按一次退出程序");
        assertTrue(activity.isFinishing());
    }
}
