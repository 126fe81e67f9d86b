/*
 * Stand-in for the hub, a device that can't be had here: a plain replacement that speaks the app's
 * protocol on this machine. TLS on 8150 (binary frames), HTTP on 80, XML on 15550, the SIP relay on
 * 5060. It keeps the state the app sends it, so what the app shows comes from what the app sent.
 */
package hub;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Hub {

    public static final int TLS_PORT = 8150;
    public static final int HTTP_PORT = 80;

    /** Where the hub's frames go back to the app: a TLS connection, or the SIP relay. */
    public interface Link {
        void send(byte[] frame) throws IOException;

        void close();
    }

    /** A part of the hub that answers some command records; true when it took the record. */
    public interface Part {
        boolean command(Hub hub, Link link, byte[] record) throws IOException;
    }

    /** Every frame received, in hex, oldest first. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** Registered devices: ID to {password, key}. */
    public final Map<String, String[]> devices = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    /** The networks the hub sees, as its site survey lists them. */
    public final List<String[]> networks = new ArrayList<String[]>();
    /** Codes the hub learned or was told to keep, by "room/index". */
    public final Map<String, String> learned = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** What the hub sent out to the rooms' devices, one line each, oldest first. */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    public final Pairing pairing = new Pairing();
    /** SIP credentials the hub issued (REGISTER_USER): user ID to password; the relay takes any while none is. */
    public final Map<String, String> sipUsers = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final Home home = new Home();
    public final Teaching teaching = new Teaching();
    public final LampModes lampModes = new LampModes();
    public final Onboarding onboarding = new Onboarding();
    public final Firmware firmware = new Firmware();
    public final List<Part> parts = new ArrayList<Part>();
    public boolean echo;

    private final InetAddress address;
    private final List<Link> links = Collections.synchronizedList(new ArrayList<Link>());
    private final List<AutoCloseable> servers = new ArrayList<AutoCloseable>();

    public Hub(InetAddress address) {
        this.address = address;
        networks.add(new String[] { "HomeAP", "6", "WPA2-PSK AES" });
        networks.add(new String[] { "OpenNet", "11", "NO" });
        parts.add(pairing);
        parts.add(home);
        parts.add(new IndexCode());
        parts.add(teaching);
        parts.add(lampModes);
        parts.add(firmware);
    }

    /** Starts a hub on 127.0.0.1, or on the loopback address the hub.address property names. */
    public static Hub start() throws Exception {
        Hub hub = new Hub(InetAddress.getByName(System.getProperty("hub.address", "127.0.0.1")));
        hub.open();
        return hub;
    }

    public void open() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/hub.p12")) {
            keys.load(in, "hubhub".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "hubhub".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        servers.add(listen(tls.getServerSocketFactory().createServerSocket(), new InetSocketAddress(address, TLS_PORT),
                "hub frames", this::serve));
        final HttpServer web = HttpServer.create();
        web.bind(new InetSocketAddress(address, HTTP_PORT), 8);
        web.createContext("/", exchange -> {
            String body = page(exchange.getRequestURI().getPath());
            byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        web.start();
        servers.add(() -> web.stop(0));
        servers.add(Relay.open(this, address));
        servers.add(onboarding.open(this, address));
    }

    /** The address the hub listens on, for the app's hub-address setting. */
    public String host() {
        return address.getHostAddress();
    }

    /** Closes every link, as a hub that is switched off does. */
    public void drop() {
        List<Link> open;
        synchronized (links) {
            open = new ArrayList<Link>(links);
            links.clear();
        }
        for (Link link : open) {
            link.close();
        }
    }

    public void stop() {
        drop();
        for (AutoCloseable server : servers) {
            try {
                server.close();
            } catch (Exception e) {
                // already closed
            }
        }
        servers.clear();
    }

    /** The answer of the hub's web server to a path (decoded, as a web server hands it on), or null for none. */
    String page(String path) {
        if (path.equals("/SITE_SURVEY.chipsipcmd")) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < networks.size(); i++) {
                String[] n = networks.get(i);
                sb.append("ap_index=").append(i).append("\nap_ssid=").append(n[0]).append("\nap_channel=").append(n[1])
                        .append("\nap_encrypt=").append(n[2]).append("\n\n");
            }
            return sb.toString();
        }
        return onboarding.page(this, path);
    }

    private void serve(final Socket socket) {
        Link link = new Link() {
            public synchronized void send(byte[] frame) throws IOException {
                socket.getOutputStream().write(frame);
                socket.getOutputStream().flush();
            }

            public void close() {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        };
        links.add(link);
        try {
            InputStream in = socket.getInputStream();
            while (true) {
                frame(readFrame(in), link);
            }
        } catch (IOException e) {
            // the app went away or the hub dropped the link
        } finally {
            links.remove(link);
            link.close();
        }
    }

    /** Reads one frame: FF 55 or FF 99, length, the rest; a firmware block carries 4096 bytes more. */
    static byte[] readFrame(InputStream in) throws IOException {
        int b = read(in);
        while (true) {
            if (b != 0xFF) {
                b = read(in);
                continue;
            }
            int kind = read(in);
            if (kind == 0x55 || kind == 0x99) {
                int length = read(in);
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(0xFF);
                frame.write(kind);
                frame.write(length);
                byte[] rest = readFully(in, length + 1);
                frame.write(rest, 0, rest.length);
                if (kind == 0x55 && (rest[3] & 0xFF) != 0) {
                    byte[] block = readFully(in, 4096);
                    frame.write(block, 0, block.length);
                }
                return frame.toByteArray();
            }
            b = kind;
        }
    }

    private static int read(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(buf, off, n - off);
            if (r < 0) {
                throw new EOFException();
            }
            off += r;
        }
        return buf;
    }

    /** Handles one frame from the app, whichever way it came. */
    public void frame(byte[] frame, Link link) throws IOException {
        if (!links.contains(link)) {
            links.add(link);
        }
        String hex = hex(frame);
        log.add(hex);
        if (echo) {
            System.out.println("hub < " + hex);
        }
        if ((frame[1] & 0xFF) == 0x99) {
            daemon(frame, link);
            return;
        }
        if (frame.length > 4 + (frame[2] & 0xFF)) { // a firmware block: data beyond its length
            firmware.block(this, link, frame);
            return;
        }
        byte[] record = Arrays.copyOfRange(frame, 9, 3 + (frame[2] & 0xFF)); // the payload: 7 bytes, or more
        for (Part part : parts) {
            if (part.command(this, link, record)) {
                return;
            }
        }
        emit(hex(record));
        reply(link, record[0], 0x06, 0, 0, 0, 0, 0);
    }

    /** The auth frame: len ID, len password, len key; accepted when they match a registered device, or while none is. */
    private void daemon(byte[] frame, Link link) throws IOException {
        int length = frame[2] & 0xFF;
        byte[] payload = new byte[length - 6];
        System.arraycopy(frame, 9, payload, 0, payload.length);
        String[] fields = new String[3];
        for (int i = 0, at = 0; i < 3; i++) {
            int n = at < payload.length ? payload[at] & 0xFF : 0;
            fields[i] = at + 1 + n <= payload.length ? new String(payload, at + 1, n, StandardCharsets.UTF_8) : "";
            at += 1 + n;
        }
        String[] known = devices.get(fields[0]);
        boolean ok = devices.isEmpty() || (known != null && known[0].equals(fields[1]) && known[1].equals(fields[2]));
        send(link, 0x99, new byte[] { (byte) 0xE1, (byte) (ok ? 0x06 : 0x00) });
    }

    /** Records what the hub sends out to a room's device. */
    public void emit(String what) {
        sent.add(what);
        if (echo) {
            System.out.println("hub > " + what);
        }
    }

    /** Sends 7-byte records in one frame, as the hub answers a command (d1 06 ACK, 15 NAK, 50 learning, 55 pairing). */
    public void reply(Link link, int... record) throws IOException {
        byte[] payload = new byte[record.length];
        for (int i = 0; i < record.length; i++) {
            payload[i] = (byte) record[i];
        }
        send(link, 0x55, payload);
    }

    /** Sends a status frame: AA, then the room, the device and its state bytes. */
    public void status(Link link, int... data) throws IOException {
        byte[] frame = new byte[data.length + 7];
        frame[0] = (byte) 0xFF;
        frame[1] = 0x55;
        frame[2] = (byte) (frame.length - 4);
        frame[5] = (byte) 0xAA;
        for (int i = 0; i < data.length; i++) {
            frame[6 + i] = (byte) data[i];
        }
        link.send(checksum(frame, false));
    }

    private void send(Link link, int kind, byte[] payload) throws IOException {
        byte[] frame = new byte[payload.length + 10];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) kind;
        frame[2] = (byte) (payload.length + 6);
        System.arraycopy(payload, 0, frame, 9, payload.length);
        link.send(checksum(frame, kind == 0x99));
    }

    /** Sets the last byte: the byte sum from index 2, negated for FF 55 frames, plain for FF 99. */
    private static byte[] checksum(byte[] frame, boolean plain) {
        int sum = 0;
        for (int i = 2; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) (plain ? sum : -sum);
        return frame;
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length && i < 64; i++) {
            sb.append(i == 0 ? "" : " ").append(String.format("%02x", bytes[i] & 0xFF));
        }
        return bytes.length > 64 ? sb + " ... (" + bytes.length + " bytes)" : sb.toString();
    }

    /** Binds the server and serves each connection on a thread of its own, until the server is closed. */
    static ServerSocket listen(final ServerSocket server, InetSocketAddress at, final String name, final Consumer<Socket> serve)
            throws IOException {
        server.setReuseAddress(true);
        server.bind(at);
        thread(name, () -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    thread(name + " link", () -> serve.accept(s));
                } catch (IOException e) {
                    // closed
                }
            }
        });
        return server;
    }

    static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** Runs the hub alone: hub [ID PASSWORD KEY] registers that device first. */
    public static void main(String[] args) throws Exception {
        Hub hub = start();
        hub.echo = true;
        if (args.length == 3) {
            hub.devices.put(args[0], new String[] { args[1], args[2] });
        }
        System.out.println("hub on " + hub.host() + ": frames on " + TLS_PORT + ", web on " + HTTP_PORT + ", xml on "
                + Onboarding.XML_PORT + ", SIP relay on " + Relay.PORT);
        Thread.currentThread().join();
    }
}
