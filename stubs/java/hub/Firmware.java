/*
 * Part of the hub stand-in: its firmware. It answers the version query (room A4, 'P' 00 01 'A'),
 * takes the update start ('P' 00 01 'Q') and the 4096-byte data blocks that follow, ACKs each
 * block as soon as it has it, and runs the image once it holds all 32 blocks: its version is the
 * image's last 3 bytes.
 */
package hub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Firmware implements Hub.Part {

    public static final int BLOCKS = 32;
    public static final int BLOCK_SIZE = 4096;

    /** The running firmware's version bytes. */
    public final byte[] version = { 0x01, 0x14, 0x01 };
    /** The blocks of the image being received, in order. */
    public final List<byte[]> blocks = Collections.synchronizedList(new ArrayList<byte[]>());

    public boolean command(Hub hub, Hub.Link link, byte[] record) throws IOException {
        if (record[1] != 0x50 || record[3] != 0x01) {
            return false;
        }
        if (record[4] == 'A') {
            hub.reply(link, version[0], 0x50, 0, 0x02, 'A', version[1], version[2]);
            return true;
        }
        if (record[4] == 'Q') {
            blocks.clear();
            hub.emit("firmware update start, room " + (record[0] & 0xFF));
            hub.reply(link, record[0], 0x06, 0, 0, 0, 0, 0);
            return true;
        }
        return false;
    }

    /** A data frame: 16-byte header (trsId at 6), 4096 bytes, checksum. */
    void block(Hub hub, Hub.Link link, byte[] frame) throws IOException {
        byte[] data = new byte[BLOCK_SIZE];
        System.arraycopy(frame, 16, data, 0, BLOCK_SIZE);
        int sum = 0;
        for (int i = 2; i < frame.length; i++) {
            sum += frame[i];
        }
        boolean ok = (sum & 0xFF) == 0 && (frame[6] & 0xFF) == blocks.size() + 1;
        if (ok) {
            blocks.add(data);
        }
        hub.emit("firmware block " + (frame[6] & 0xFF) + (ok ? " ok" : " refused"));
        if (ok && blocks.size() == BLOCKS) {
            System.arraycopy(data, BLOCK_SIZE - 3, version, 0, 3);
            hub.emit(String.format("firmware %02x-%02x-%02x running", version[0], version[1], version[2]));
        }
        hub.reply(link, 0, ok ? 0x06 : 0x15, 0, 0, 0, 0, 0);
    }
}
