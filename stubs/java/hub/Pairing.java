/*
 * Part of the hub stand-in: pairing an RF device (device byte 0x55). The hub answers once, when
 * the pairing is over: ACK when a device of that kind answered (pairable), NAK when none did.
 */
package hub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Pairing implements Hub.Part {

    /** Pairings done, as "room/kind/number" (kind = dc[1], number = cmd[2]). */
    public final List<String> paired = Collections.synchronizedList(new ArrayList<String>());
    /** Whether a device answers the hub's pairing call. */
    public volatile boolean pairable = true;

    public boolean command(final Hub hub, final Hub.Link link, final byte[] record) {
        if ((record[1] & 0xFF) != 0x55) {
            return false;
        }
        final int room = record[0] & 0xFF;
        final String pairing = room + "/" + (record[3] & 0xFF) + "/" + (record[6] & 0xFF);
        Hub.thread("hub pairing", new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1500);
                    if (pairable) {
                        paired.add(pairing);
                    }
                    hub.reply(link, room, pairable ? 0x06 : 0x15, 0, 0, 0, 0, 0);
                } catch (InterruptedException | IOException e) {
                    // the link went away
                }
            }
        });
        return true;
    }
}
