/*
 * Part of the hub stand-in: an added button's index code (device byte 'I' = 0x49, index in cmd[0]).
 * The hub sends out the code it learned at that room and index, then ACKs; with nothing learned
 * there it has nothing to send and NAKs.
 */
package hub;

import java.io.IOException;

public class IndexCode implements Hub.Part {

    public boolean command(Hub hub, Hub.Link link, byte[] record) throws IOException {
        if (record[1] != 0x49) {
            return false;
        }
        String index = (record[0] & 0xFF) + "/" + (record[4] & 0xFF);
        String code = hub.learned.get(index);
        if (code != null) {
            hub.emit("replay " + index + " " + code);
        }
        hub.reply(link, record[0], code != null ? 0x06 : 0x15, 0, 0, 0, 0, 0);
        return true;
    }
}
