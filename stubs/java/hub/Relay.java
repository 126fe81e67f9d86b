/*
 * Part of the hub stand-in: the SIP relay the app logs in through when "direct connect" is off, a
 * plain stand-in for a SIP server. It speaks with the SIP module stand-in (stubs/sip) over TCP, one
 * text line a request: "REGISTER id password" is answered "OK" when the ID and password are SIP
 * credentials the hub issued (hub.sipUsers), or any while it has issued none, else "DENIED" (and
 * the link closes); each "MESSAGE peer hex" carries the app's bytes to the hub's frame handling,
 * and the hub's frames go back as "MESSAGE hex".
 */
package hub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

public class Relay {

    public static final int PORT = 5060;

    /** Opens the relay on the hub's address; closing what it returns closes the relay. */
    static AutoCloseable open(final Hub hub, InetAddress address) throws IOException {
        return Hub.listen(new ServerSocket(), new InetSocketAddress(address, PORT), "hub relay", s -> serve(hub, s));
    }

    private static void serve(final Hub hub, final Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            final OutputStream out = socket.getOutputStream();
            String[] register = String.valueOf(in.readLine()).split(" ", 3);
            boolean ok = register.length == 3 && register[0].equals("REGISTER")
                    && (hub.sipUsers.isEmpty() || register[2].equals(hub.sipUsers.get(register[1])));
            out.write((ok ? "OK\n" : "DENIED\n").getBytes(StandardCharsets.UTF_8));
            if (!ok) {
                return;
            }
            final Hub.Link link = new Hub.Link() {
                public synchronized void send(byte[] frame) throws IOException {
                    out.write(("MESSAGE " + HexFormat.of().formatHex(frame) + "\n").getBytes(StandardCharsets.UTF_8));
                }

                public void close() {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        // already closed
                    }
                }
            };
            // Messages may split or join frames: the hub reads them as the stream they carry.
            PipedOutputStream bytes = new PipedOutputStream();
            final PipedInputStream frames = new PipedInputStream(bytes, 8192);
            Hub.thread("hub relay frames", () -> {
                try {
                    while (true) {
                        hub.frame(Hub.readFrame(frames), link);
                    }
                } catch (IOException e) {
                    // the registration ended
                }
            });
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("MESSAGE ")) {
                    bytes.write(HexFormat.of().parseHex(line.substring(line.lastIndexOf(' ') + 1)));
                }
            }
            bytes.close();
        } catch (IOException | IllegalArgumentException e) {
            // the module went away, or sent what is no hex
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
