// Stand-in for the solar inverter (a device not available here), serving the app's Modbus/TCP, MCF
// and LAN-search traffic: Modbus/TCP unit 10 (FC 03, 06, A3 and the MCF calls of FC 70) on a TCP
// port, and a reply to any datagram on UDP port 505. The MCF image and the registers come from the
// text description device.txt.
package stubs.inverter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InverterStandIn {

    static final int STATUS = 5, START = 6, STOP = 7, RESET = 8, FAULT_CODE = 3, DRIVE_STATUS = 20;
    static final int RUNNING = 0, STOPPED = 0x1000, FAULT = 0x8000;

    private final Device device;
    private final Map<Integer, Integer> registers = new HashMap<>();
    private final ServerSocket server;
    private final DatagramSocket udp;
    private final List<Socket> connections = new ArrayList<>();
    private Thread acceptor;

    private InverterStandIn(Device device, int tcpPort, boolean udp) throws IOException {
        this.device = device;
        for (Device.Var var : device.vars) {
            registers.put(var.newAddress, var.value);
            registers.put(var.oldAddress, var.value);
        }
        registers.put(999, device.product);
        server = new ServerSocket();
        try {
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(tcpPort));
            this.udp = udp ? new DatagramSocket(505) : null;
        } catch (IOException e) {
            close(server);
            throw e;
        }
    }

    /** Starts the device described by -Dinverter.device (default stubs/inverter/device.txt). */
    public static InverterStandIn start(int tcpPort, boolean udp) throws IOException {
        return start(tcpPort, udp, Paths.get(System.getProperty("inverter.device", "stubs/inverter/device.txt")));
    }

    /** Listens on tcpPort (0 = a free one) on every address, and on UDP 505 if udp is set. */
    public static InverterStandIn start(int tcpPort, boolean udp, Path description) throws IOException {
        final InverterStandIn device = new InverterStandIn(Device.read(description), tcpPort, udp);
        device.acceptor = daemon(device::accept);
        if (udp) {
            daemon(device::answerSearch);
        }
        return device;
    }

    /** java stubs.inverter.InverterStandIn [port] [device.txt]; -Dinverter.udp=true also answers on UDP 505. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("inverter.port", "502"));
        Path description = Paths.get(args.length > 1 ? args[1]
                : System.getProperty("inverter.device", "stubs/inverter/device.txt"));
        InverterStandIn device = start(port, Boolean.getBoolean("inverter.udp"), description);
        System.out.println("Inverter stand-in on TCP port " + device.getPort()
                + (device.udp != null ? " and UDP port 505" : ""));
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Closes the ports and every connection; the TCP port is free again when this returns. */
    public void stop() {
        close(server);
        close(udp);
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (connections) {
            for (Socket connection : connections) {
                close(connection);
            }
        }
    }

    /** The value the device serves at this address (0 if none was ever set). */
    public synchronized int register(int address) {
        Integer value = registers.get(address);
        return value == null ? 0 : value;
    }

    /** Sets a live value; a variable's value changes at both its new and its old address. */
    public synchronized void setRegister(int address, int value) {
        registers.put(address, value & 0xFFFF);
        for (Device.Var var : device.vars) {
            if (var.newAddress == address || var.oldAddress == address) {
                registers.put(var.newAddress, value & 0xFFFF);
                registers.put(var.oldAddress, value & 0xFFFF);
            }
        }
    }

    /** A Modbus write: stored, then the start, stop and reset commands act on the status and drive status. */
    private synchronized void write(int address, int value) {
        setRegister(address, value);
        for (Device.Var var : device.vars) {
            if ((var.newAddress == address || var.oldAddress == address) && value == 1) {
                if (var.special == START) {
                    setSpecial(STATUS, RUNNING);
                    setSpecial(DRIVE_STATUS, 1);
                } else if (var.special == STOP) {
                    setSpecial(STATUS, STOPPED);
                    setSpecial(DRIVE_STATUS, 0);
                } else if (var.special == RESET && (special(STATUS) & FAULT) != 0) {
                    setSpecial(STATUS, STOPPED);
                    setSpecial(DRIVE_STATUS, 0);
                    setSpecial(FAULT_CODE, 0);
                }
                return;
            }
        }
    }

    private int special(int code) {
        for (Device.Var var : device.vars) {
            if (var.special == code) {
                return register(var.newAddress);
            }
        }
        return 0;
    }

    private void setSpecial(int code, int value) {
        for (Device.Var var : device.vars) {
            if (var.special == code) {
                setRegister(var.newAddress, value);
                return;
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket connection = server.accept();
                connection.setTcpNoDelay(true);
                synchronized (connections) {
                    connections.add(connection);
                }
                daemon(() -> serve(connection));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Answers request after request until the app closes the connection. */
    private void serve(Socket connection) {
        try {
            DataInputStream in = new DataInputStream(connection.getInputStream());
            OutputStream out = connection.getOutputStream();
            while (true) {
                out.write(answer(readRequest(in)));
                out.flush();
            }
        } catch (IOException closedByApp) {
            close(connection);
            synchronized (connections) {
                connections.remove(connection);
            }
        }
    }

    /** Frames one request by its function code; the MBAP length is wrong for FC A3 and FC 70/06. */
    private static byte[] readRequest(DataInputStream in) throws IOException {
        byte[] head = new byte[9];
        in.readFully(head);
        int rest;
        switch (head[7] & 0xFF) {
            case 0x03:
            case 0x06:
                rest = 3;
                break;
            case 0xA3:
                rest = 2 * (head[8] & 0xFF);
                break;
            case 0x70:
                rest = head[8] == 0x02 ? 8 : 6;
                break;
            default:
                rest = Math.max(0, u16(head, 4) - 3);
        }
        byte[] request = new byte[9 + rest];
        System.arraycopy(head, 0, request, 0, 9);
        in.readFully(request, 9, rest);
        return request;
    }

    private byte[] answer(byte[] rq) {
        int function = rq[7] & 0xFF;
        if (function == 0x03) {
            int count = u16(rq, 10);
            if (count < 1 || count > 125) {
                return exception(rq, 3);
            }
            byte[] reply = reply(rq, 9 + 2 * count);
            reply[8] = (byte) (2 * count);
            for (int i = 0; i < count; i++) {
                put16(reply, 9 + 2 * i, register(u16(rq, 8) + i));
            }
            return reply;
        }
        if (function == 0x06) {
            write(u16(rq, 8), u16(rq, 10));
            return rq.clone();
        }
        if (function == 0xA3) {
            int count = rq[8] & 0xFF;
            if (count > 147) {
                return exception(rq, 3);
            }
            byte[] reply = reply(rq, 9 + 4 * count);
            reply[8] = (byte) count;
            for (int i = 0; i < count; i++) {
                int address = u16(rq, 9 + 2 * i);
                put16(reply, 9 + 4 * i, address);
                put16(reply, 11 + 4 * i, register(address));
            }
            return reply;
        }
        if (function == 0x70 && rq[8] == 0x02) {
            int offset = u32(rq, 9);
            int size = u32(rq, 13);
            if (size < 0 || size > 600 - 17) {
                return exception(rq, 3);
            }
            byte[] reply = reply(rq, 17 + size);
            System.arraycopy(rq, 8, reply, 8, 9);
            for (int i = 0; i < size; i++) {
                long at = (offset & 0xFFFFFFFFL) + i;
                reply[17 + i] = at < device.image.length ? device.image[(int) at] : 0;
            }
            return reply;
        }
        if (function == 0x70 && (rq[8] == 0x06 || rq[8] == 0x01)) {
            byte[] reply = reply(rq, 18);
            System.arraycopy(rq, 8, reply, 8, 6);
            for (int k = 0; k < 4; k++) {
                reply[14 + k] = (byte) device.version[3 - k];
            }
            return reply;
        }
        return exception(rq, 1);
    }

    /** A reply of the given total length with the request's TID and unit and a right MBAP length. */
    private static byte[] reply(byte[] rq, int length) {
        byte[] reply = new byte[length];
        System.arraycopy(rq, 0, reply, 0, 2);
        put16(reply, 4, length - 6);
        reply[6] = rq[6];
        reply[7] = rq[7];
        return reply;
    }

    private static byte[] exception(byte[] rq, int code) {
        byte[] reply = reply(rq, 9);
        reply[7] = (byte) (rq[7] | 0x80);
        reply[8] = (byte) code;
        return reply;
    }

    /** The LAN search: any datagram gets the product code back, from this device to the sender. */
    private void answerSearch() {
        byte[] buffer = new byte[1500];
        byte[] answer = String.valueOf(device.product).getBytes(StandardCharsets.US_ASCII);
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) << 8 | (b[at + 1] & 0xFF);
    }

    /** 32 bits, lowest byte first, as the app sends MCF offsets and sizes. */
    private static int u32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    private static void put16(byte[] b, int at, int value) {
        b[at] = (byte) (value >> 8);
        b[at + 1] = (byte) value;
    }

    private static Thread daemon(Runnable body) {
        Thread thread = new Thread(body, "inverter stand-in");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void close(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
            // already closed
        }
    }
}
