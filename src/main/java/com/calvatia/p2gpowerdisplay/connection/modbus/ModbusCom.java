package com.calvatia.p2gpowerdisplay.connection.modbus;

import android.content.Context;

import com.calvatia.p2gpowerdisplay.util.LoggerWriter;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Provides modbus communication with Processor Board.
 */
public class ModbusCom {

    public static ModbusCom MBcommInstance;

    private OutputStreamWriter EthOutputStreamWriter = null;
    private InputStreamReader EthInputStreamReader = null;
    private Socket ClientSocket;
    private boolean bolConnectStatus = false;

    /**
     * Unsigned 16-bit counter that wraps from 65535 to 0 on += 1. It is sent high byte first in
     * bytes 0-1 of every request.
     */
    private char chTransID;
    private char chCommFailCount;
    private char chCommTimeoutCount;

    /**
     * Both buffers are allocated only by setIp or modbusCommunicationP2GParamArray, so one of them
     * must run before any read or write. The clearing loops assume both buffers have the same
     * length.
     */
    private char[] chTxBuffer;
    private char[] chRxBuffer;

    private static char PROTOCOL_IDENTIFIER_MODBUS_HIGH = 0x00;
    private static char PROTOCOL_IDENTIFIER_MODBUS_LOW = 0x00;
    private static char UNIT_IDENTIFIER = 10;
    private static char READ_SINGLE_REG_FC = 0x03;
    private static final char WRITE_SINGLE_REG_FC = 0x06;
    private static char READ_SINGLE_REG_LENGTH_HIGH = 0;
    private static char READ_SINGLE_REG_LENGTH_LOW = 0x06;
    private static final char WRITE_SINGLE_REG_LENGTH_HIGH = 0;
    private static final char WRITE_SINGLE_REG_LENGTH_LOW = 0x06;
    private static final char MODBUS_MAX_READ_REG = 60;
    private static final char PE_READ_MUL_REG_NOT_CONSECUTIVES_FC = 0xA3;
    private static final int ILLEGAL_DATA_ADDRESS = -2;

    private String strIPAddr = "";


    /**
     * Use this singleton. Singleton design pattern.
     *
     * @return singleton.
     */
    public static ModbusCom getInstance() {
        // Created lazily. After setMBcommInstance replaces it, callers holding the old reference
        // keep the old connection.
        if (MBcommInstance == null) {
            MBcommInstance = new ModbusCom();
        }
        return MBcommInstance;
    }

    /**
     * Use this mutator to set up the ModbusCom instance variable. Singleton design pattern.
     *
     * @param newInstance New instance.
     */
    public static void setMBcommInstance(ModbusCom newInstance) {
        MBcommInstance = newInstance;
    }

    /**
     * Connects to the modbus server, reusing the current connection if it is still open for the same IP and port.
     *
     * @param strIP The IP address.
     * @param port  The port.
     * @return true if connected.
     * @throws java.net.ConnectException
     * @throws SocketTimeoutException
     */
    public synchronized boolean connectServer(String strIP, int port)
            throws ConnectException, SocketTimeoutException {
        try {
            // The open connection is reused only when the IP and port are the same and both
            // streams exist. Any other state goes through a full reconnect.
            if ((strIPAddr.equals(strIP))
                    && (ClientSocket != null)
                    && (ClientSocket.getPort() == port)
                    && (bolConnectStatus == true)
                    && (EthOutputStreamWriter != null)
                    && (EthInputStreamReader != null)) {
                return true;
            } else {
                // Drops any stale socket or half-built stream pair before a new socket replaces
                // them.
                if (ClientSocket != null || EthOutputStreamWriter == null || EthInputStreamReader == null) {
                    closeSocket();
                }
                // Resets the transaction ID to 0 and clears the connected flag before connecting,
                // so a failed connect leaves bolConnectStatus false.
                setIp(strIP);
                ClientSocket = createSocket();
                // The connect attempt, and each read of a reply, gives up after 10000 ms.
                ClientSocket.connect(new InetSocketAddress(strIP, port), 10000);
                ClientSocket.setSoTimeout(10000);
                // Requests are only 12-17 bytes, so Nagle's algorithm is turned off to send each
                // frame at once.
                ClientSocket.setTcpNoDelay(true);
                // ISO-8859-1 maps each char 0-255 to exactly one byte, so the char buffers carry
                // raw frame bytes one-to-one in both directions.
                EthOutputStreamWriter = createOutputStreamWriter(ClientSocket.
                        getOutputStream(), "ISO-8859-1");
                EthInputStreamReader = createInputStreamReader(ClientSocket.
                        getInputStream(), "ISO-8859-1");
                bolConnectStatus = true;
            }
        } catch (ConnectException | SocketTimeoutException e) {
            throw e;
        } catch (Exception | AssertionError e) {
            e.printStackTrace();
            closeSocket();
            bolConnectStatus = false;
        }
        return bolConnectStatus;
    }

    protected Socket createSocket(){
        return new Socket();
    }

    /**
     * Returns null if the charset is unsupported. The null stream then makes connectServer's reuse
     * check fail on the next call.
     */
    protected OutputStreamWriter createOutputStreamWriter(OutputStream outputStream, String charSet){
        try {
            return new OutputStreamWriter(outputStream, charSet);
        } catch (UnsupportedEncodingException ex) {
            LoggerWriter.getInstance().addRecordToLog(ex);
            return null;
        }
    }

    protected InputStreamReader createInputStreamReader(InputStream inputStream, String charSet){
        try {
            return new InputStreamReader(inputStream, charSet);
        } catch (UnsupportedEncodingException ex) {
            LoggerWriter.getInstance().addRecordToLog(ex);
            return null;
        }
    }

    /**
     * Does not touch bolConnectStatus, so callers clear it themselves. The nulled fields force
     * connectServer to build a new connection.
     */
    synchronized public void closeSocket() {
        try {
            if (ClientSocket != null) {
                ClientSocket.close();
                ClientSocket = null;
            }
            if (EthInputStreamReader != null) {
                EthInputStreamReader.close();
                EthInputStreamReader = null;
            }
            if (EthOutputStreamWriter != null) {
                EthOutputStreamWriter.close();
                EthOutputStreamWriter = null;
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public String getIp() {
        return strIPAddr;
    }

    /**
     * Sets the IP address and resets the connection state and buffers.
     *
     * @param strIP The IP address.
     */
    public void setIp(String strIP) {
        strIPAddr = strIP;
        bolConnectStatus = false;
        chTxBuffer = new char[600];
        chRxBuffer = new char[600];
        chTransID = 0;

    }

    /**
     * Reads a holding register value.
     *
     * @param chAddr      Register address.
     * @param chReadCount Number of registers to read.
     * @return the read value, a negative exception code, or -1 if not connected or no reply to it arrived.
     */
    synchronized public int readModbusVal(char chAddr, int chReadCount) {

        int FrameLength;

        //set up register
        if (chAddr > 40001) {
            chAddr -= 40001;
        }

        //reset receive buffer first
        chRxBuffer[9] = 0;
        chRxBuffer[10] = 0;

        //Transaction identifier (2bytes)
        chTxBuffer[0] = (char) ((chTransID & 0xFF00) >>> 8);
        chTxBuffer[1] = (char) (chTransID & 0xFF);

        //Protocol identifier (2bytes) (=0)
        chTxBuffer[2] = PROTOCOL_IDENTIFIER_MODBUS_HIGH;
        chTxBuffer[3] = PROTOCOL_IDENTIFIER_MODBUS_LOW;

        //Length (2bytes)-Unit ID + Function Code + Data
        chTxBuffer[4] = READ_SINGLE_REG_LENGTH_HIGH;
        chTxBuffer[5] = READ_SINGLE_REG_LENGTH_LOW;

        //Unit ID (1byte) (slave address)
        chTxBuffer[6] = UNIT_IDENTIFIER;

        //Function Code (1byte) (=3 if read)
        chTxBuffer[7] = READ_SINGLE_REG_FC;

        //Data
        //first data = address (2bytes)
        chTxBuffer[8] = (char) ((chAddr & 0xFF00) >>> 8);
        chTxBuffer[9] = (char) (chAddr & 0xFF);

        //second data = number of registers (2bytes)
        char chCount = (char) chReadCount;
        chTxBuffer[10] = (char) ((chCount & 0xFF00) >>> 8);
        chTxBuffer[11] = (char) (chCount & 0xFF);

        //actual length of the frame
        FrameLength = 12;

        //increment transaction ID
        chTransID += 1;

        //transmit modbus frame
        this.transmitModbusFrame(FrameLength);

        //receive modbus
        FrameLength = this.receiveModbusFrame();

        //if the bolConnectStatus = false after the first receive then, return -1
        if (this.bolConnectStatus == false) {
            return (-1);
        }

        // 0 means the response carried another transaction ID. A lower ID is a late reply to an
        // earlier request, so one more read is made. Unless that read brings this request's reply,
        // -1 is returned.
        if (FrameLength == 0) {
            //dubious frame received (transaction id not correct)
            int intTransID_Tx = ((((int) chTxBuffer[0] << 8) & 0xff00) | ((int) chTxBuffer[1] & 0x00ff));
            int intTranseID_Rx = ((((int) chRxBuffer[0] << 8) & 0xff00) | ((int) chRxBuffer[1] & 0x00ff));
            if (intTranseID_Rx < intTransID_Tx) {
                FrameLength = this.receiveModbusFrame();  //receive again
            }
        }
        if (FrameLength <= 0) {
            return (-1);
        }

        //else determine returned value
        //Is an exception code returned?
        if ((chRxBuffer[7] & 128) == 128) //yes -> structure of the frame is different
        {
            return (chRxBuffer[8] * (-1));
        } else {
            // Byte 8 is the byte count, and the first register sits in bytes 9-10, high byte
            // first. The char cast keeps it unsigned, e.g. 0x01 0x2C -> 300.
            return (char) (((int) chRxBuffer[9] & 0xff) << 8 | ((int) chRxBuffer[10] & 0xff));
        }
    }

    /**
     * Reads a frame into the receive buffer.
     *
     * @return the number of chars read, 0 if the transaction ID does not match, -1 on failure.
     */
    protected int receiveModbusFrame() {
        int FrameLength = -1;
        try {
            // A single read call, so a response split across TCP segments is only partly seen.
            // Returns -1 at end of stream: the board closed the connection, which is then dropped.
            FrameLength = this.EthInputStreamReader.read(chRxBuffer, 0, chRxBuffer.length);
            if (FrameLength == -1) {
                throw new EOFException();
            }

            //received?
            if (FrameLength > 0) {
                //verify transaction ID
                int intTransID_Tx = ((((int) chTxBuffer[0] << 8) & 0xff00) | ((int) chTxBuffer[1] & 0x00ff));
                int intTranseID_Rx = ((((int) chRxBuffer[0] << 8) & 0xff00) | ((int) chRxBuffer[1] & 0x00ff));
                if (intTransID_Tx != intTranseID_Rx) //NOT OK
                {
                    FrameLength = 0;
                }
            }
        } catch (IOException | NullPointerException ex) {
            ex.printStackTrace();
            bolConnectStatus = false;
            closeSocket();
        }

        return FrameLength; //  return the number of bytes in the message
    }


    /**
     * Sends the first bytes of the transmit buffer.
     *
     * @param FrameLength Number of chars to send.
     */
    private void transmitModbusFrame(int FrameLength) {
        try {
            // Only the first FrameLength chars go out; older content past them is ignored.
            this.EthOutputStreamWriter.write(chTxBuffer, 0, FrameLength);
            this.EthOutputStreamWriter.flush();
        } catch (IOException | NullPointerException ex) {
            ex.printStackTrace();
            bolConnectStatus = false;
            closeSocket();
        }
    }

    /**
     * Call this if you want to use this instance of ModbusCom as globalParamArray.
     *
     * @param strIP The IP address.
     */
    public void modbusCommunicationP2GParamArray(String strIP) {
        // Same reset as setIp: new 600-char buffers, transaction ID 0, not connected.
        strIPAddr = strIP;
        bolConnectStatus = false;
        chTxBuffer = new char[600];
        chRxBuffer = new char[600];
        chTransID = 0;
    }

    /**
     * Writes a single register.
     *
     * @param chAddr Register address.
     * @param Value  Value to write.
     * @return the echoed value, a negative exception code, or -1 if no reply to it arrived.
     */
    synchronized public int writeModbusValue(char chAddr, char Value) {
        int FrameLength;

        //set up register
        if (chAddr > 40001) {
            chAddr -= 40001;
        }

        //Transaction identifier (2bytes)
        chTxBuffer[0] = (char) ((chTransID & 0xFF00) >>> 8);
        chTxBuffer[1] = (char) (chTransID & 0xFF);

        //Protocol identifier (2bytes) (=0)
        chTxBuffer[2] = PROTOCOL_IDENTIFIER_MODBUS_HIGH;
        chTxBuffer[3] = PROTOCOL_IDENTIFIER_MODBUS_LOW;

        //Length (2bytes)-Unit ID + Function Code + Data
        chTxBuffer[4] = WRITE_SINGLE_REG_LENGTH_HIGH;
        chTxBuffer[5] = WRITE_SINGLE_REG_LENGTH_LOW;

        //Unit ID (1byte) (slave address)
        chTxBuffer[6] = UNIT_IDENTIFIER;

        //Function Code (1byte) (=6 if write)
        chTxBuffer[7] = WRITE_SINGLE_REG_FC;

        //Data
        //first data = address (2bytes)
        chTxBuffer[8] = (char) ((chAddr & 0xFF00) >>> 8);
        chTxBuffer[9] = (char) (chAddr & 0xFF);

        //second data = value (2 bytes)
        chTxBuffer[10] = (char) ((Value & 0xFF00) >>> 8);
        chTxBuffer[11] = (char) (Value & 0xFF);

        //increment transaction identifer
        chTransID += 1;

        //prepare to transmit
        FrameLength = 12;

        //transmit modbus frame
        this.transmitModbusFrame(FrameLength);

        //receive modbus
        if ((FrameLength = this.receiveModbusFrame()) == ILLEGAL_DATA_ADDRESS) {
            chCommTimeoutCount += 1;
            if (chCommTimeoutCount == 5) {
                bolConnectStatus = false;
                closeSocket();
                chCommTimeoutCount = 0;
            }
            return 0;
        }

        if (FrameLength == -1) {
            chCommFailCount += 1;
            // After five -1 receives the connection is dropped and the counter restarts.
            if (chCommFailCount == 5) {
                bolConnectStatus = false;
                closeSocket();
                chCommFailCount = 0;
            }
        }

        // No reply, or one for another request: the write failed.
        if (FrameLength <= 0) {
            return (-1);
        }

        if ((chRxBuffer[7] & 0x80) == 0x80) //yes -> return error code
        {
            return (chRxBuffer[8] * (-1));
        } else {
            // A write response echoes the address in bytes 8-9 and the value in bytes 10-11. The
            // echoed value is returned unsigned.
            return (char) (((int) chRxBuffer[10] & 0xff) << 8 | ((int) chRxBuffer[11] & 0xff));
        }
    }


    /**
     * Reads several, not necessarily consecutive, registers.
     *
     * @param arrAddr Register addresses.
     * @param context Context.
     * @return the read values, -1 for the ones not read.
     */
    synchronized public int[] readMultipleModbusRegisters(int arrAddr[], Context context) {

        int arrValues[] = new int[arrAddr.length];

        // More than 60 addresses fall back to one readModbusVal per address. Entries can then be
        // negative exception codes, not just -1.
        if (arrAddr.length > MODBUS_MAX_READ_REG) {
            for (int i = 0; i < arrValues.length; i++) {
                arrValues[i] = readModbusVal((char) arrAddr[i], 1);
            }
            return arrValues;
        }

        // Every entry starts as -1, so each early return below marks all values as unread.
        for (int i = 0; i < arrValues.length; i++) arrValues[i] = -1;

        int FrameLength;
        for (int i = 0; i < chTxBuffer.length; i++) {
            chTxBuffer[i] = 0x00;
            chRxBuffer[i] = 0x00;
        }

        //Transaction identifier (2bytes)
        chTxBuffer[0] = (char) ((chTransID & 0xFF00) >>> 8);
        chTxBuffer[1] = (char) (chTransID & 0xFF);

        //Protocol identifier (2bytes) (=0)
        chTxBuffer[2] = PROTOCOL_IDENTIFIER_MODBUS_HIGH;
        chTxBuffer[3] = PROTOCOL_IDENTIFIER_MODBUS_LOW;

        //Length (2bytes)-Unit ID + Function Code + Data
        char iLength = (char) ((arrAddr.length * 2) + 4);
        chTxBuffer[4] = (char) ((iLength & 0xFF00) >>> 8);
        chTxBuffer[5] = (char) (iLength & 0xFF);

        //Unit ID (1byte) (slave address)
        chTxBuffer[6] = UNIT_IDENTIFIER;

        //Function Code (1byte) (=163 if multiple reads)
        chTxBuffer[7] = PE_READ_MUL_REG_NOT_CONSECUTIVES_FC;

        //Number of values to be read
        chTxBuffer[8] =  (char)arrAddr.length;

        //Data
        char nFrameLength = 9;

        for (int i = 0; i < arrAddr.length; i++) {
            if (i < MODBUS_MAX_READ_REG) {
                try {
                    int iAddr = arrAddr[i];
                    if (iAddr > 40001) {
                        iAddr -= 40001;
                    }

                    chTxBuffer[nFrameLength++] = (char) ((iAddr & 0xFF00) >>> 8);
                    chTxBuffer[nFrameLength++] = (char) (iAddr & 0xFF);

                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }

        //actual length of the frame
        FrameLength = nFrameLength;

        //increment transaction ID
        chTransID += 1;

        //transmit modbus frame
        this.transmitModbusFrame(FrameLength);

        //receive modbus
        if ((FrameLength = this.receiveModbusFrame()) == 0) {
            //dubious frame received (transaction id not correct)
            int intTransID_Tx = ((((int) chTxBuffer[0] << 8) & 0xff00) | ((int) chTxBuffer[1] & 0x00ff));
            int intTranseID_Rx = ((((int) chRxBuffer[0] << 8) & 0xff00) | ((int) chRxBuffer[1] & 0x00ff));
            // A newer or unrelated ID returns all -1 without reading further.
            if (intTranseID_Rx < intTransID_Tx) {
                FrameLength = this.receiveModbusFrame();  //receive again
            } else
                return arrValues;
        }


        if (FrameLength == ILLEGAL_DATA_ADDRESS) {
            bolConnectStatus = false;
            closeSocket();
            System.out.println("ERROR CONNECTION");
            return arrValues;
        }

        if (FrameLength == -1) {
            System.out.println("FAILURE");
            return arrValues;

        }

        if (FrameLength > 0) {

            if (chRxBuffer[7] == PE_READ_MUL_REG_NOT_CONSECUTIVES_FC) {
                // Each entry in the response is 4 chars: the value high byte first, then 2 skipped
                // chars. Entry i starts at 11 + 4*i, e.g. entry 59 at 247.
                int iOffset = 11;
                for (int i = 0; i < arrAddr.length; i++) {
                    arrValues[i] = ((((int) chRxBuffer[iOffset++] << 8) & 0xff00) | ((int) chRxBuffer[iOffset++] & 0x00ff));
                    iOffset += 2;
                }
            } else {
                // Exception response: the code is only logged and every value stays -1.
                int val = chRxBuffer[8] * (-1);

                if (val == ILLEGAL_DATA_ADDRESS) {
                    System.out.println("ILLEGAL_DATA_ADDRESS");
                }
            }
        }

        return arrValues;

    }

    /**
     * Reads MCF data.
     *
     * @param bytesA First 4-byte argument, sent in reverse order.
     * @param bytesB Second 4-byte argument, sent in reverse order.
     * @param length Number of bytes to return.
     * @return the data read, or an empty array on failure.
     */
    synchronized public byte[] readMCFData(byte[] bytesA, byte[] bytesB, int length) {

        int FrameLength;
        byte[] data;

        data = new byte[length];

        for (int i = 0; i < chTxBuffer.length; i++) {
            chTxBuffer[i] = 0x00;
            chRxBuffer[i] = 0x00;
        }

        for (int i = 0; i < length; i++) {
            data[i] = (byte) 0;
        }

        //Transaction identifier (2bytes)
        chTxBuffer[0] = (char) ((chTransID & 0xFF00) >>> 8);
        chTxBuffer[1] = (char) (chTransID & 0xFF);

        //Protocol identifier (2bytes) (=0)
        chTxBuffer[2] = PROTOCOL_IDENTIFIER_MODBUS_HIGH;
        chTxBuffer[3] = PROTOCOL_IDENTIFIER_MODBUS_LOW;

        //Length (2bytes)-Unit ID + Function Code + Data
        chTxBuffer[4] = (char) 0x00;
        chTxBuffer[5] = (char) 0x0B;

        //Unit ID (1byte) (slave address)
        chTxBuffer[6] = UNIT_IDENTIFIER;

        //Function Code (1byte) (=0x70)
        chTxBuffer[7] = 0x70;

        chTxBuffer[8] = 0x02;

        //Data
        chTxBuffer[9] = (char) (bytesA[3] & 0xFF);
        chTxBuffer[10] = (char) (bytesA[2] & 0xFF);
        chTxBuffer[11] = (char) (bytesA[1] & 0xFF);
        chTxBuffer[12] = (char) (bytesA[0] & 0xFF);

        chTxBuffer[13] = (char) (bytesB[3] & 0xFF);
        chTxBuffer[14] = (char) (bytesB[2] & 0xFF);
        chTxBuffer[15] = (char) (bytesB[1] & 0xFF);
        chTxBuffer[16] = (char) (bytesB[0] & 0xFF);

        //actual length of the frame
        FrameLength = 17;

        //increment transaction ID
        chTransID += 1;

        //transmit modbus frame
        this.transmitModbusFrame(FrameLength);

        //receive modbus
        if ((FrameLength = this.receiveModbusFrame()) == 0) {
            //dubious frame received (transaction id not correct)
            int intTransID_Tx = ((((int) chTxBuffer[0] << 8) & 0xff00) | ((int) chTxBuffer[1] & 0x00ff));
            int intTranseID_Rx = ((((int) chRxBuffer[0] << 8) & 0xff00) | ((int) chRxBuffer[1] & 0x00ff));
            if (intTranseID_Rx < intTransID_Tx) {
                FrameLength = this.receiveModbusFrame();  //receive again
            } else
                return new byte[0];
        }

        if (FrameLength == ILLEGAL_DATA_ADDRESS) {
            bolConnectStatus = false;
            closeSocket();
            System.out.println("ERROR CONNECTION");
            return new byte[0];
        }

        if (FrameLength == -1) {
            System.out.println("FAILURE");
            return new byte[0];

        }

        if (FrameLength > 0) {

            // The copy starts at offset 6 (unit ID), so the header bytes 6-8 are part of the
            // returned data. Each char is truncated to a byte.
            if (chRxBuffer[7] == 0x70) {
                for (int i = 0; i < length; i++) {

                    data[i] = (byte) chRxBuffer[i + 6];
                }
            } else {
                int val = chRxBuffer[8] * (-1);

                if (val == ILLEGAL_DATA_ADDRESS) {
                    System.out.println("ILLEGAL_DATA_ADDRESS");
                }
                return new byte[0];
            }
        } else
            return new byte[0];

        return data;

    }


    /**
     * Reads the MCF version.
     *
     * @return the version as "a.b.c-d", or an empty string on failure.
     */
    synchronized public String readMCFVersion() {
        int FrameLength;

        for (int i = 0; i < chTxBuffer.length; i++) {
            chTxBuffer[i] = 0x00;
            chRxBuffer[i] = 0x00;
        }

        //Transaction identifier (2bytes)
        chTxBuffer[0] = (char) ((chTransID & 0xFF00) >>> 8);
        chTxBuffer[1] = (char) (chTransID & 0xFF);

        //Protocol identifier (2bytes) (=0)
        chTxBuffer[2] = PROTOCOL_IDENTIFIER_MODBUS_HIGH;
        chTxBuffer[3] = PROTOCOL_IDENTIFIER_MODBUS_LOW;

        //Length (2bytes)-Unit ID + Function Code + Data
        chTxBuffer[4] = (char) 0x00;
        chTxBuffer[5] = (char) 0x0B;

        //Unit ID (1byte) (slave address)
        chTxBuffer[6] = UNIT_IDENTIFIER;

        //Function Code (1byte) (=0x70)
        chTxBuffer[7] = 0x70;

        chTxBuffer[8] = 0x06;

        //Data
        chTxBuffer[9] = (char) 0x21;
        chTxBuffer[10] = (char) 0x02;
        chTxBuffer[11] = (char) 0x01;
        chTxBuffer[12] = (char) 0x00;

        chTxBuffer[13] = (char) 0x01;
        chTxBuffer[14] = (char) 0x01;


        //actual length of the frame
        FrameLength = 15;

        //increment transaction ID
        chTransID += 1;

        //transmit modbus frame
        this.transmitModbusFrame(FrameLength);

        //receive modbus
        FrameLength = this.receiveModbusFrame();

        // Byte 17 is inspected only after a frame with a matching ID has arrived.
        if ((FrameLength > 0)) {

            //no version returned, retry with the alternative request
            if (chRxBuffer[17] == 0) {
                // The retry sends the same frame with only byte 8 changed. The transaction ID is
                // not incremented, so the reply is matched against the same ID.
                chTxBuffer[8] = 0x01;

                this.transmitModbusFrame(15);

                FrameLength = this.receiveModbusFrame();
            }
        }

        if ((FrameLength == 0)) {
            //dubious frame received (transaction id not correct)
            int intTransID_Tx = ((((int) chTxBuffer[0] << 8) & 0xff00) | ((int) chTxBuffer[1] & 0x00ff));
            int intTranseID_Rx = ((((int) chRxBuffer[0] << 8) & 0xff00) | ((int) chRxBuffer[1] & 0x00ff));
            if (intTranseID_Rx < intTransID_Tx) {
                FrameLength = this.receiveModbusFrame();  //receive again
            } else
                return "";
        }


        if (FrameLength == ILLEGAL_DATA_ADDRESS) {
            bolConnectStatus = false;
            closeSocket();
            System.out.println("ERROR CONNECTION");
            return "";
        }

        if (FrameLength == -1) {
            System.out.println("FAILURE");
            return "";

        }

        if (FrameLength > 0) {

            if (chRxBuffer[7] != 0x70)
                return "";
            else {
                // The version bytes are read in reverse order, e.g. bytes 14..17 = 4,3,2,1 ->
                // "1.2.3-4".
                return (int) chRxBuffer[17] + "." + (int) chRxBuffer[16] + "." + (int) chRxBuffer[15] + "-" + (int) chRxBuffer[14];
            }

        } else
            return "";
    }
}
