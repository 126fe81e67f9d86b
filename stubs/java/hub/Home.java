/*
 * Part of the hub stand-in: the rooms' RF devices (lamps, curtain, gas valve, thermostat, door
 * lock). It keeps their state by room byte; a status request (device 0xAA, dc[0] selects the
 * device) is answered with that device's status frame, and a command changes the state, is ACKed
 * and is answered with the new status, as the device reports back through the hub.
 */
package hub;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Home implements Hub.Part {

    public static final int LAMP = 0x4C, CURTAIN = 0x51, VALVE = 0x47, THERMOSTAT = 0x56, HUMIDITY = 0x59, LOCK = 0x45;
    /** The devices a status request's dc[0] selects: 0 lamps, 1 curtain, 2 gas valve, 3 thermostat, 4 door lock. */
    private static final int[] STATUS = { LAMP, CURTAIN, VALVE, THERMOSTAT, LOCK };

    /** One room's devices. Curtain 1 open, 2 closed, 3 stopped midway; valve and lock 1 open, 2 closed;
     *  temperatures in whole degrees, bit 7 adding half a degree. */
    public static class Room {
        public final boolean[] lamps = new boolean[13];
        public int curtain = 2;
        public int valve = 1;
        public int setPoint = 24;
        public int temperature = 0x80 | 22;
        public boolean humidity;
        public int lock = 2;
    }

    private final Map<Integer, Room> rooms = new HashMap<Integer, Room>();

    /** The devices of the room with that room byte (living room 4, bedroom 1, ...). */
    public synchronized Room room(int room) {
        Room r = rooms.get(room);
        if (r == null) {
            rooms.put(room, r = new Room());
        }
        return r;
    }

    /** Whether lamp n (1..12) of the room is on. */
    public synchronized boolean lamp(int room, int n) {
        return room(room).lamps[n];
    }

    public synchronized boolean command(Hub hub, Hub.Link link, byte[] record) throws IOException {
        int room = record[0] & 0xFF, device = record[1] & 0xFF, dc0 = record[2] & 0xFF, dc1 = record[3] & 0xFF;
        int action = record[5] & 0xFF, value = record[6] & 0xFF;
        Room r = room(room);
        if (device == 0xAA) {
            if (dc0 >= STATUS.length) {
                return false;
            }
            status(hub, link, room, STATUS[dc0]);
            return true;
        }
        if (device == LAMP && dc1 >= 1 && dc1 <= 12) {
            r.lamps[dc1] = action == 1;
        } else if (device == LAMP && (action == 0xA0 || action == 0xF0)) {
            Arrays.fill(r.lamps, action == 0xA0);
        } else if (device == CURTAIN && action >= 1 && action <= 3) {
            r.curtain = action;
        } else if (device == VALVE && (action == 1 || action == 2)) {
            r.valve = action;
        } else if (device == THERMOSTAT && action == 5) {
            r.setPoint = value;
        } else if (device == HUMIDITY && action == 6) {
            r.humidity = value == 1;
        } else if (device == LOCK && (action == 1 || action == 2)) {
            r.lock = action;
        } else {
            return false;
        }
        hub.emit(Hub.hex(record));
        hub.reply(link, room, 0x06, 0, 0, 0, 0, 0);
        status(hub, link, room, device);
        return true;
    }

    /** Sends the status frame of one device: AA room device, then its state as the app reads it. */
    private void status(Hub hub, Hub.Link link, int room, int device) throws IOException {
        Room r = room(room);
        switch (device) {
            case LAMP:
                int[] data = new int[2 + 24];
                data[0] = room;
                data[1] = LAMP;
                for (int n = 1; n <= 12; n++) {
                    data[2 * n] = n;
                    data[2 * n + 1] = r.lamps[n] ? 1 : 0;
                }
                hub.status(link, data);
                break;
            case THERMOSTAT:
                hub.status(link, room, THERMOSTAT, 0, 0, 0, 0, r.setPoint, r.temperature);
                break;
            case HUMIDITY:
                hub.status(link, room, HUMIDITY, 0, r.humidity ? 1 : 0, 0, 0, 0, 0);
                break;
            default:
                hub.status(link, room, device, 0, device == CURTAIN ? r.curtain : device == VALVE ? r.valve : r.lock);
        }
    }
}
