package com.calvatia.p2gpowerdisplay.connection.udp;

import com.calvatia.p2gpowerdisplay.util.LoggerWriter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Enumeration;

public class UDPBroadcast {

    /**
     * Counts finished or failed socket rounds and is never reset, so once four rounds have ended
     * every later call returns null without sending.
     */
    private int socketAccessCount = 0;
    /**
     * Host addresses already returned by this instance; a reply from any of them is skipped rather
     * than returned again.
     */
    private ArrayList<String> ips = null;
    /**
     * Probe payload, encoded with the platform default charset in the constructor and reused for
     * every packet.
     */
    private byte[] sendData;
    /**
     * Socket of the current round; it is closed and reset to null when the round ends, including
     * on return, through the finally block.
     */
    private DatagramSocket datagramSocket;

    public UDPBroadcast() {
        ips = new ArrayList<>();
        sendData = null;
        datagramSocket = null;
        this.sendData = "pe identify".getBytes();
    }

    /**
     * Returns the dotted host address of a new responder, or null when the first broadcast send
     * fails or four rounds end without a new reply. A successful return does not advance
     * socketAccessCount.
     */
    public String setUDPBroadcast() {
        while (socketAccessCount < 4) {

            try {
                // If no socket could be created this is null, so setBroadcast throws a
                // NullPointerException, which the outer catch logs and counts as a failed round.
                datagramSocket = newDatagramSocket();
                datagramSocket.setBroadcast(true);
                datagramSocket.setSoTimeout(1500);

                try {
                    // A failure here breaks out of the outer while loop, so the whole call returns
                    // null at once without counting a round.
                    DatagramPacket sendPacket = newDatagramPacket(sendData, sendData.length, InetAddress.getByName("255.255.255.255"), 505);
                    datagramSocket.send(sendPacket);
                } catch (Exception e) {
                    datagramSocket.close();
                    datagramSocket = null;
                    break;
                }

                int tries = 1;
                // Tries only advance on a duplicate reply, so a receive timeout usually ends the
                // round long before 30.
                while (tries <= 30) {
                    // Broadcast the message over all the network interfaces
                    Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
                    // Every pass re-sends the probe on each directed broadcast address before
                    // listening, so each duplicate reply triggers a fresh broadcast.
                    while (interfaces.hasMoreElements()) {
                        NetworkInterface networkInterface = (NetworkInterface) interfaces.nextElement();

                        if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                            continue; // Dont want to broadcast to the loopback interface
                        }

                        for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                            InetAddress broadcast = address.getBroadcast();
                            // Addresses without a broadcast address, such as IPv6 ones, are
                            // skipped.
                            if (broadcast == null) {
                                continue;
                            }
                            // Use this address
                            DatagramPacket sendPacket = newDatagramPacket(sendData, sendData.length, broadcast, 505);
                            datagramSocket.send(sendPacket);
                        }
                    }

                    byte[] recvBuf = new byte[15000];
                    DatagramPacket receivePacket = new DatagramPacket(recvBuf, recvBuf.length);
                    try {
                        // Waits up to the 1500 ms timeout set above; a timeout closes the socket
                        // and leaves the try loop, ending the round.
                        datagramSocket.receive(receivePacket);
                    } catch (SocketTimeoutException e) {
                        datagramSocket.close();
                        datagramSocket = null;
                        break;
                    }

                    if (!ips.isEmpty()) {
                        // Example: if ips holds one device that always answers first, each answer
                        // costs a 150 ms pause and one try, so 30 such replies end the round.
                        if (ips.contains((receivePacket.getAddress().getHostAddress() + ""))) {
                            try {
                                Thread.sleep(150L);
                            } catch (InterruptedException e1) {
                                LoggerWriter.getInstance().addRecordToLog(e1);
                            }
                            tries++;
                            continue;
                        }
                    }

                    // Recorded before returning so the next call on this instance skips this host.
                    ips.add((receivePacket.getAddress().getHostAddress() + ""));
                    return (receivePacket.getAddress().getHostAddress() + "");
                }

                if (datagramSocket != null) {
                    datagramSocket.close();
                }
                // Round ended with tries exhausted or a timeout, without a new responder.
                socketAccessCount++;
            } catch (Exception e) {
                // Any other failure, such as interface enumeration or a directed send, is logged
                // and counts as a round.
                LoggerWriter.getInstance().addRecordToLog(e);
                socketAccessCount++;
            } finally {
                if (datagramSocket != null) {
                    datagramSocket.close();
                    datagramSocket = null;
                }
            }
        }

        return null;
    }


    /**
     * Logs and returns null if the socket cannot be created, which setUDPBroadcast turns into a
     * failed round.
     */
    DatagramSocket newDatagramSocket() {
        try {
            return new DatagramSocket();
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return null;
    }

    DatagramPacket newDatagramPacket(byte[] sendData, int length, InetAddress address, int port) {
        return new DatagramPacket(sendData, length, address, port);
    }
}
