/*
 * The gateway's side of a link, for the tests: a server on 127.0.0.1 that records each 9-byte
 * command as hex, answers an all-devices request with every report it holds, and sends each
 * report on its own with a pause, as a gateway does. A link's end is recorded as "closed".
 */
package cn.dordelin.kv_wsn;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GatewayPeer implements Closeable {
    public static final String ALL_DEVICES = "A50000FFFFFFFFFF5A";
    private static final HexFormat HEX = HexFormat.of().withUpperCase();
    private final ServerSocket server;
    private final Map<String, String> reports = new LinkedHashMap<>();
    private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
    private volatile Socket socket;

    public GatewayPeer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket linked = server.accept()) {
                socket = linked;
                byte[] frame;
                while ((frame = linked.getInputStream().readNBytes(9)).length == 9) {
                    frames.add(HEX.formatHex(frame));
                    if (HEX.formatHex(frame).equals(ALL_DEVICES)) {
                        for (String report : held()) {
                            send(report);
                        }
                    }
                }
            } catch (IOException | AssertionError e) {
                // the link or the server was closed
            }
            socket = null;
            frames.add("closed");
        }
    }

    private synchronized List<String> held() {
        return new ArrayList<>(reports.values());
    }

    /** Holds these reports, one a device, for the all-devices request. */
    public synchronized void hold(String... frames) {
        for (String frame : frames) {
            reports.put(frame.substring(2, 6), frame);
        }
    }

    /** Holds the report and sends it at once, as a device whose reading changed. */
    public void report(String frame) {
        hold(frame);
        send(frame);
    }

    private synchronized void send(String frame) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(HEX.parseHex(frame));
            out.flush();
            Thread.sleep(50);
        } catch (IOException | InterruptedException e) {
            throw new AssertionError("report not sent: " + frame, e);
        }
    }

    /** The next frame received, or null when none comes within the time. */
    public String next(long millis) throws InterruptedException {
        return frames.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** The next frame received, or null when none has come. */
    public String poll() {
        return frames.poll();
    }

    /** Waits up to five seconds for a client's link; tells whether one is up. */
    public boolean linked() throws InterruptedException {
        for (int i = 0; socket == null && i < 250; i++) {
            Thread.sleep(20);
        }
        return socket != null;
    }

    /** Resets the link, as a gateway that drops off does. */
    public void drop() throws IOException {
        socket.setSoLinger(true, 0);
        socket.close();
    }

    /** Ends the link the ordinary way, as a gateway that shuts down does. */
    public void end() throws IOException {
        socket.close();
    }

    /** Ends the test's link: the library's shared one, then the peer's. */
    @Override
    public void close() throws IOException {
        try {
            ZigBeeAPI.closeLink();
            Thread.sleep(300); // the closed link's last callback still goes to the test's listener
        } catch (NullPointerException neverLinked) {
            // the shared socket exists only after a first link attempt
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.close();
        if (socket != null) {
            socket.close();
        }
    }

    /** A listener that never accepts, its backlog filled, so that the next connect to it hangs. */
    public static class Deaf implements Closeable {
        public final ServerSocket server;
        private final List<Socket> queued = new ArrayList<>();

        public Deaf() throws IOException {
            server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            try {
                for (int i = 0; i < 64; i++) {
                    Socket waiting = new Socket();
                    queued.add(waiting);
                    waiting.connect(server.getLocalSocketAddress(), 300);
                }
            } catch (SocketTimeoutException full) {
                return;
            }
            throw new IOException("the backlog never filled");
        }

        @Override
        public void close() throws IOException {
            for (Socket waiting : queued) {
                waiting.close();
            }
            server.close();
        }
    }
}
