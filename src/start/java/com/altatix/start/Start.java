/*
 * Runs the app by hand. main turns its options into system properties and runs the single method
 * run through JUnit, so that RobolectricTestRunner supplies the Android environment the Phone
 * needs. run starts a Hub, points the app's settings at it and launches the app. It then loops
 * over standard input, hands each line to act and prints the screen through show. The options
 * reach run only through those properties, because JUnit invokes run and passes it no arguments.
 */
package com.altatix.start;

import android.content.Intent;

import com.altatix.remocon.VoiceReceiver;
import com.altatix.remocon.common.ConfigData;
import com.altatix.remocon.common.Profile;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import hub.Hub;
import hub.Relay;

/**
 * Starts the hub stand-in on 127.0.0.1 and the app under Robolectric from its launcher activity,
 * with the hub's address and the SIP proxy's set to it, then reads the person's actions
 * from standard input, one a line, and prints the screen after each:
 * tap ID, long ID [N], type ID TEXT, item ID N, menu ID, back, say TEXT, broadcast SENDER, wait SECONDS.
 * Options: --extender runs the Wi-Fi-extender product, --firmware enables the firmware update.
 * It is not a test and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Set before JUnitCore creates the Robolectric runner below, so the runner sees it from
        // its start.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        for (String arg : args) {
            // Only the two flags are accepted; any other argument ends the program with status 2
            // before anything starts.
            if (!arg.equals("--extender") && !arg.equals("--firmware")) {
                System.err.println("usage: ./start [--extender] [--firmware]");
                System.exit(2);
            }
            // "--extender" becomes the property "start.extender" set to "true", which run reads
            // with Boolean.getBoolean.
            System.setProperty("start." + arg.substring(2), "true");
        }
        // Request.method limits the run to the method "run" of this class, executed by the runner
        // named in @RunWith.
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        // An exception that escapes run, such as an IOException from standard input, shows up here
        // as a trace and makes the exit status 1; end of input leaves it 0.
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Hub hub = Hub.start();
        hub.echo = true;
        Phone phone = new Phone();
        // Without the flag the product id keeps whatever value Profile already holds.
        if (Boolean.getBoolean("start.extender")) {
            Profile.productId = Profile.ID_WiFi_EXTENDER;
        }
        // Assigned on every run, so without the flag it is false.
        Profile.isUpdateFirmware = Boolean.getBoolean("start.firmware");
        // Written before launch so the app reads them when it starts; the hub and the SIP proxy
        // both use the Hub's host, the proxy at Relay.PORT.
        phone.setting(ConfigData.HUB_ADDRESS, hub.host());
        phone.setting(ConfigData.SIP_PROXY_IP, hub.host());
        phone.setting(ConfigData.SIP_PROXY_PORT, String.valueOf(Relay.PORT));
        phone.launch();
        // Gives the launcher screen time to move on before the first screen is printed, the same
        // 2500 ms the splash test pumps.
        phone.pump(2500);
        show(phone);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop ends at end of input, after which run returns normally.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines are neither echoed nor followed by a screen print.
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(phone, line);
                phone.pump(500);
            } catch (RuntimeException e) {
                System.out.println("!! " + e);
            }
            show(phone);
        }
    }

    private static void act(Phone phone, String line) {
        // The limit 3 keeps all text after the id in w[2], spaces included: "type edit_name Living
        // room" gives ["type", "edit_name", "Living room"]; with no id, arg is "".
        String[] w = line.split("\\s+", 3);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap":
                phone.tap(arg);
                break;
            case "long":
                // Without a count, -1 is passed on.
                phone.longPress(arg, w.length > 2 ? Integer.parseInt(w[2].trim()) : -1);
                break;
            case "type":
                phone.type(arg, w.length > 2 ? w[2] : "");
                break;
            case "item":
                // Needs the third word; "item list" alone throws ArrayIndexOutOfBoundsException,
                // which run reports.
                phone.item(arg, Integer.parseInt(w[2].trim()));
                break;
            case "drag": {
                // Four numbers after the id, taken in order: "drag layout_grid 32 24 200 100"
                // passes 32, 24, 200 and 100.
                String[] xy = w[2].trim().split("\\s+");
                phone.drag(arg, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]));
                break;
            }
            case "menu":
                phone.menu(arg);
                break;
            case "back":
                phone.back();
                break;
            case "say":
                // Takes the text from the whole line rather than from the split, so "say TV on"
                // speaks "TV on".
                phone.say(line.substring(3).trim());
                break;
            case "broadcast":
                phone.broadcast(new Intent(VoiceReceiver.ACTION_VOICE).putExtra("sender", arg));
                break;
            case "wait":
                // Fractions are allowed: "wait 1.5" pumps 1500 ms.
                phone.pump((long) (Double.parseDouble(arg) * 1000));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + w[0]);
        }
    }

    private static void show(Phone phone) throws Exception {
        // The screen text comes first, then whatever phone.shot() returns, on its own line.
        System.out.print(phone.screen());
        System.out.println("(picture: " + phone.shot() + ")");
    }
}
