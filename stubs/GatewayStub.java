/*
 * Stand-in for the ZigBee gateway, which these machines lack: a TCP server on 127.0.0.1 that
 * answers the library's 9-byte command frames from a table of devices, as the gateway does.
 * Run: java stubs/GatewayStub.java [port, 4000] [device file, stubs/devices.txt]
 * Each line of the file, and each line typed on standard input, is "<address> <10-hex payload>".
 * A5 0000 FFFFFFFFFF 5A reports every device, A5 <address> FFFFFFFFFF 5A reports that device, any
 * other command to a known address stores its payload and reports it back. A typed line sets a
 * device, adding it when new, and reports it at once, as a sensor does when its reading changes.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GatewayStub {
    private static final Map<String, String> devices = new LinkedHashMap<>();
    private static OutputStream client;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4000;
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/devices.txt"))) {
            setDevice(line);
        }
        Thread console = new Thread(GatewayStub::readConsole);
        console.setDaemon(true);
        console.start();
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("gateway stand-in on 127.0.0.1:" + port + ", " + devices.size() + " devices");
            while (true) {
                try (Socket socket = server.accept()) {
                    System.out.println("linked: " + socket.getRemoteSocketAddress());
                    synchronized (devices) {
                        client = socket.getOutputStream();
                    }
                    byte[] frame;
                    while ((frame = socket.getInputStream().readNBytes(9)).length == 9) {
                        answer(hex(frame));
                    }
                } catch (IOException e) {
                    System.out.println("link lost: " + e.getMessage());
                }
                synchronized (devices) {
                    client = null;
                }
                System.out.println("unlinked");
            }
        }
    }

    private static void answer(String frame) {
        System.out.println("received " + frame);
        if (!frame.startsWith("A5") || !frame.endsWith("5A")) {
            return;
        }
        String address = frame.substring(2, 6);
        String payload = frame.substring(6, 16);
        List<String> reports = new ArrayList<>();
        synchronized (devices) {
            if (address.equals("0000") && payload.equals("FFFFFFFFFF")) {
                reports.addAll(devices.keySet());
            } else if (devices.containsKey(address)) {
                if (!payload.equals("FFFFFFFFFF")) {
                    devices.put(address, payload);
                }
                reports.add(address);
            }
        }
        for (String device : reports) {
            report(device);
        }
    }

    private static void readConsole() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                String address = setDevice(line);
                if (address != null) {
                    report(address);
                }
            }
        } catch (IOException e) {
            System.out.println("console closed: " + e.getMessage());
        }
    }

    /** Takes "<address> <payload>"; gives the address, or null for a blank, comment or malformed line. */
    private static String setDevice(String line) {
        String[] parts = line.trim().toUpperCase().split("\\s+");
        if (parts.length != 2 || parts[0].length() != 4 || parts[1].length() != 10 || line.trim().startsWith("#")) {
            return null;
        }
        synchronized (devices) {
            devices.put(parts[0], parts[1]);
        }
        return parts[0];
    }

    /** Sends one report on its own and pauses, so that the client reads each report apart. */
    private static void report(String address) {
        synchronized (devices) {
            if (client == null) {
                return;
            }
            String frame = "B5" + address + devices.get(address) + "5A";
            try {
                byte[] bytes = new byte[9];
                for (int i = 0; i < 9; i++) {
                    bytes[i] = (byte) Integer.parseInt(frame.substring(2 * i, 2 * i + 2), 16);
                }
                client.write(bytes);
                client.flush();
                System.out.println("sent " + frame);
                Thread.sleep(100);
            } catch (IOException | InterruptedException e) {
                System.out.println("send failed: " + e.getMessage());
            }
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
