/*
 * Part of the hub stand-in: teaching the hub (device byte 'P' 0x50). It learns keys from the
 * device's own remote (the stand-in plays that remote: a capture arrives a moment after each
 * learning request), steps through the code sets of an auto scan with progress records until it is
 * stopped, fires the codes that are tested, and keeps the code set saved per device and the keys
 * learned per room and index. A remote's key that was learned is sent out as the learned code.
 */
package hub;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Teaching implements Hub.Part {

    /** The code set the hub uses per device, by "room/device" (TV, STB, DVD, audio, aircon, etc). */
    public final Map<String, Integer> codes = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    /** Milliseconds from a learning request until the remote's key is captured. */
    public volatile int captureDelay = 1000;
    /** Milliseconds between two codes of an auto scan. */
    public volatile int scanStep = 500;

    /** The index each learned remote key was learned at, by "room/device/key" (device as the cm1 nibble). */
    private final Map<String, String> keys = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Where each running or stopped scan is, by "room/device"; an End forgets them. */
    private final Map<String, Integer> scans = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    /** Raised by every command, so that a capture or a scan still pending ends there. */
    private volatile int generation;

    public boolean command(final Hub hub, final Hub.Link link, byte[] r) throws IOException {
        if ((r[1] & 0xFF) != 0x50) {
            return replay(hub, link, r);
        }
        final int room = r[0] & 0xFF, dc = (r[2] & 0xFF) << 8 | (r[3] & 0xFF);
        final int cmd = r[4] & 0xFF, key = r[5] & 0xFF, code = r[6] & 0xFF;
        final String device = room + "/" + device(cmd & 0x0F);
        final int turn = ++generation;
        if (cmd == 0xFF) {
            scans.clear();
        } else if ((cmd & 0xF0) == 0x20) {
            // the aircon's own keys (1 power on, 2 off, 3 a temperature) apart from added buttons' indexes
            final String index = (cmd & 0x0F) == 7 && key < 4 ? room + "/A" + code : room + "/" + code;
            later(captureDelay, turn, () -> {
                if (dc == 2) {
                    keys.put(room + "/" + (cmd & 0x0F) + "/" + key, index);
                    hub.learned.put(index, String.format("%s remote key %02x %02x", device(cmd & 0x0F), key, code));
                }
                hub.reply(link, room, 0x50, 0, 2, cmd, key, code);
            });
        } else if ((cmd & 0xF0) == 0x10 && dc == 1 && key == 0) {
            later(scanStep, turn, () -> {
                while (turn == generation) {
                    int next = scans.getOrDefault(device, 0) % 999 + 1;
                    scans.put(device, next);
                    hub.emit(device + " code " + next + " power");
                    hub.reply(link, room, 0x50, next >> 8, next & 0xFF, 0, 0xFF, 0xFF);
                    Thread.sleep(scanStep);
                }
            });
        } else if ((cmd & 0xF0) == 0x10 && dc == 1) {
            hub.emit(String.format("%s code %d key %02x", device, scans.getOrDefault(device, 0), key));
        } else if ((cmd & 0xF0) == 0x10 && dc == 5) {
            codes.put(device, scans.getOrDefault(device, 0));
        } else if ((cmd & 0xF0) == 0x30 && key == 1) {
            hub.emit(device + " code " + dc + " power");
        } else if ((cmd & 0xF0) == 0x30) {
            codes.put(device, dc);
        } else if ((cmd & 0xF0) != 0x10) {
            return false;
        }
        hub.reply(link, room, 0x06, 0, 0, 0, 0, 0);
        return true;
    }

    /**
     * A key of the TV, set-top box, audio, DVD or aircon remote: sends out the code learned for it, then
     * ACKs; false when it was not learned. The aircon's keys were learned by code: power on 1, off 2,
     * a temperature by its degrees.
     */
    private boolean replay(Hub hub, Hub.Link link, byte[] r) throws IOException {
        int room = r[0] & 0xFF, n = "_STCD__A".indexOf(r[1]);
        String index = n == 7 ? room + "/A" + (r[4] > 2 ? r[5] : r[4]) : keys.get(room + "/" + n + "/" + (r[4] & 0xFF));
        String code = index == null || r[2] != 0 || r[3] != 0 ? null : hub.learned.get(index);
        if (code == null) {
            return false;
        }
        hub.emit("replay " + index + " " + code);
        hub.reply(link, room, 0x06, 0, 0, 0, 0, 0);
        return true;
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs the step after the delay unless another command came in meanwhile. */
    private void later(final int delay, final int turn, final Step step) {
        Hub.thread("hub teaching", () -> {
            try {
                Thread.sleep(delay);
                if (turn == generation) {
                    step.run();
                }
            } catch (Exception e) {
                // the link went away
            }
        });
    }

    private static String device(int n) {
        switch (n) {
        case 1: return "STB";
        case 2: return "TV";
        case 3: return "audio";
        case 4: return "DVD";
        case 7: return "aircon";
        case 8: return "etc";
        default: return "device" + n;
        }
    }
}
