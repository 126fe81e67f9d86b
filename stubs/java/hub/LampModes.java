/*
 * Part of the hub stand-in: lamp modes. The app uploads a mode to one of the hub's four mode slots
 * (room 0, device 0x98, 0x97, 0x96 or 0x95, dc[0] = 1, dc[1] = lamp count, then room, lamp, on/off
 * for each lamp); the hub keeps it and ACKs. Asked to run a slot (dc[0] = 2), it switches each
 * lamp of the stored mode, as its lamp commands would, and ACKs; with nothing stored there it NAKs.
 */
package hub;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LampModes implements Hub.Part {

    /** Stored modes by slot (device byte): room, lamp (1..12), on/off for each lamp. */
    public final Map<Integer, byte[]> slots = Collections.synchronizedMap(new LinkedHashMap<Integer, byte[]>());

    public boolean command(Hub hub, Hub.Link link, byte[] record) throws IOException {
        int device = record[1] & 0xFF, dc0 = record[2] & 0xFF;
        if (record[0] != 0 || device < 0x95 || device > 0x98 || (dc0 != 1 && dc0 != 2)) {
            return false;
        }
        if (dc0 == 1) {
            slots.put(device, Arrays.copyOfRange(record, 4, 4 + 3 * (record[3] & 0xFF)));
            hub.reply(link, 0, 0x06, 0, 0, 0, 0, 0);
            return true;
        }
        byte[] mode = slots.get(device);
        for (int i = 0; mode != null && i + 2 < mode.length; i += 3) {
            int room = mode[i] & 0xFF, lamp = mode[i + 1] & 0xFF;
            if (lamp >= 1 && lamp <= 12) {
                synchronized (hub.home) {
                    hub.home.room(room).lamps[lamp] = mode[i + 2] == 1;
                }
                hub.emit(Hub.hex(new byte[] { (byte) room, Home.LAMP, 0, (byte) lamp, (byte) room, mode[i + 2], 0 }));
            }
        }
        hub.reply(link, 0, mode != null ? 0x06 : 0x15, 0, 0, 0, 0, 0);
        return true;
    }
}
