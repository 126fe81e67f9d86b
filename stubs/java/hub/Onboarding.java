/*
 * Part of the hub stand-in: putting the hub on the home Wi-Fi and registering phones with it. Web
 * pages (repeater request, MIB re-init, and the internet check the app asks of dyna.dnsever.com,
 * which the start and the tests point at the hub) and the one-line XML port 15550
 * (REGISTER_USER, REGISTER_DEVICE, GET_INFO, CHANGE_ID_PW).
 */
package hub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Onboarding {

    public static final int XML_PORT = 15550;
    public static final String WLAN_MAC = "00:11:22:33:44:66";
    public static final String ETH1_MAC = "00:11:22:33:44:67";

    private static final Pattern REPEATER = Pattern
            .compile("/RPT_SSID=(.*)\\.RPT_CHN=(\\d+)\\.ENC_TYPE=(\\d+)\\.ENC_PWD=(.*)\\.set_repeater\\.chipsipcmd");

    /** What the hub was asked on the web and on the XML port, one line each, oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The hub's own login, which CHANGE_ID_PW changes: {ID, password}. */
    public final String[] login = { "admin", "1234" };
    /** The network the hub repeats: {SSID, channel, encryption type, password}, or null. */
    public volatile String[] repeater;

    private final SecureRandom random = new SecureRandom();

    /** Answers the web paths of this part, or null. */
    String page(Hub hub, String path) {
        Matcher m = REPEATER.matcher(path);
        if (m.matches()) {
            log(hub, "web " + path);
            for (String[] n : hub.networks) {
                if (n[0].equals(m.group(1))) {
                    repeater = new String[] { m.group(1), m.group(2), m.group(3), m.group(4) };
                    return "success";
                }
            }
            return "fail: no such network";
        }
        if (path.equals("/webs_mib_reinit.chipsipcmd") || path.equals("/getip.php")) {
            log(hub, "web " + path);
            return path.equals("/getip.php") ? InetAddress.getLoopbackAddress().getHostAddress() : "OK";
        }
        return null;
    }

    /** Listens on the XML port; the result closes it. */
    AutoCloseable open(final Hub hub, InetAddress address) throws IOException {
        return Hub.listen(new ServerSocket(), new InetSocketAddress(address, XML_PORT), "hub xml", s -> serve(hub, s));
    }

    private void serve(Hub hub, Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            for (String line; (line = in.readLine()) != null; ) {
                log(hub, "xml " + line);
                out.write(("<DATA>" + answer(hub, line) + "</DATA>\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // the app hung up
        }
    }

    /** The reply's elements for one request line. */
    String answer(Hub hub, String line) {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(line)));
        } catch (Exception e) {
            return code(200, "BAD XML");
        }
        String command = value(doc, "COMMAND");
        if (command.equals("REGISTER_USER")) {
            String user = "u" + value(doc, "DEVICE_ID");
            String password = hex(4);
            hub.sipUsers.put(user, password);
            return code(100, "OK") + element("SIP_USER_ID", user) + element("SIP_USER_PASSWORD", password);
        }
        if (command.equals("REGISTER_DEVICE")) {
            String key = hex(4);
            hub.devices.put(value(doc, "DEVICE_ID"), new String[] { value(doc, "PASSWORD"), key });
            return code(100, "OK") + element("REGISTER_KEY", key);
        }
        if (command.equals("GET_INFO")) {
            return code(100, "OK") + element("DDNS_DOMAIN", "hub" + WLAN_MAC.replace(":", ""))
                    + element("WLAN_MAC", WLAN_MAC) + element("ETH1_MAC", ETH1_MAC);
        }
        if (command.equals("CHANGE_ID_PW")) {
            synchronized (login) {
                if (!login[0].equals(value(doc, "ID_OLD")) || !login[1].equals(value(doc, "PASSWORD_OLD"))) {
                    return code(500, "AUTH MISMATCH");
                }
                login[0] = value(doc, "ID");
                login[1] = value(doc, "PASSWORD");
            }
            return code(100, "OK");
        }
        return code(700, "UNKNOWN COMMAND");
    }

    private static String value(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }

    private static String code(int code, String desc) {
        return element("RESULT_CODE", String.valueOf(code)) + element("RESULT_DESC", desc);
    }

    private static String element(String tag, String text) {
        return "<" + tag + ">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + tag + ">";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Hub.hex(b).replace(" ", "").toUpperCase();
    }

    private void log(Hub hub, String line) {
        requests.add(line);
        if (hub.echo) {
            System.out.println("hub < " + line);
        }
    }
}
