/*
 * Opens a TCP socket to an IPP server and, in the constructor, runs a client-connect handshake to
 * obtain a client id; each later send call then exchanges exactly one request and one response.
 * send writes the request's head and body, stamped with the client id and with the calling
 * thread's id as tag. It then reads a fixed 32-byte header, checks the echoed tag, reads a body of
 * the stated length and builds the incoming message from the header's message id. An error
 * response becomes an exception, and an I/O failure disposes the connection. The header buffer,
 * byte counters and worker thread field are shared state, so only one send may run at a time.
 */
package com.weldezo.is.sleng.ipp;

import com.weldezo.is.ipp.messages.ErrMessage;
import com.weldezo.is.ipp.messages.InMessage;
import com.weldezo.is.ipp.messages.Ipp;
import com.weldezo.is.ipp.messages.IppProp;
import com.weldezo.is.ipp.messages.MessageHandler;
import com.weldezo.is.ipp.messages.OutMessage;
import com.weldezo.is.ipp.messages.ReqClientConnect;
import com.weldezo.is.ipp.messages.ReqImageOpText;
import com.weldezo.is.ipp.messages.ResClientConnect;
import com.weldezo.is.util.ThreadUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * WARNING. This class is not thread safe. Consumers are responsible for providing thread-safety.
 */
public class IppSimpleConnection implements IppConnection {
    @NotNull
    private static final Logger LOGGER = Logger.getLogger(IppSimpleConnection.class.getName());

    /**
     * Every response header is read in full as 32 bytes, and receiveMessage uses the ints at
     * offsets 0, 4, 8 and 12.
     */
    private static final int HEADER_SIZE = 32;

    /**
     * Set to the calling thread for the duration of send and reset to null in its finally block;
     * volatile so that toString and getCurrentWorker called from other threads see the current
     * value.
     */
    @Nullable
    private volatile Thread workerThread;
    private final String host;
    private final int port;
    /**
     * Assigned once from the handshake response and stamped into every outgoing message.
     */
    private final int clientId;

    /**
     * header is a reused data structure.
     * <p/>
     * It is shared between calls of send, so callers must not use
     * one connection from several threads at once.
     */
    private final byte[] header = new byte[HEADER_SIZE];

    private final Socket socket;

    private final DataInputStream in;

    private final DataOutputStream out;

    /**
     * Counted by read for every byte taken from the stream, headers and bodies alike.
     */
    private long bytesReceived;

    private long bytesSent;

    /**
     * Set by dispose and checked by the assertion in send; nothing sets it back to false.
     */
    private volatile boolean closed;

    @Deprecated
    @NotNull
    public static String requestToString(@NotNull OutMessage message) {
        StringBuilder builder = new StringBuilder();
        builder.append("==> ").append(message).append('\n');

        List<String> propList = new ArrayList<String>();
        try {
            Field field;
            if (message instanceof ReqImageOpText) {
                field = message.getClass().getDeclaredField("attributes_");
            } else {
                field = message.getClass().getDeclaredField("props_");
            }
            field.setAccessible(true);
            IppProp[] props = (IppProp[])field.get(message);
            if (props != null) {
                for (IppProp prop : props) {
                    StringBuilder buf = new StringBuilder();
                    String name = prop.getName();
                    Object value = prop.getValue();
                    buf.append("==>  ");
                    buf.append(name).append(" : ");
                    if (value instanceof Integer) {
                        // Integer values print in hex, so 255 becomes ff.
                        String hexValue = Integer.toHexString((Integer)value);
                        buf.append(hexValue);
                    } else {
                        buf.append(value);
                    }
                    buf.append('\n');
                    propList.add(buf.toString());
                }
                // Lines are sorted as whole strings; since each starts with the same prefix, the
                // order follows the property name.
                Collections.sort(propList);
                for (String prop : propList) {
                    builder.append(prop);
                }
            }
        } catch (NoSuchFieldException e) {
            // that's ok
        } catch (IllegalAccessException e) {
            // setAccessible(true) was called above, so an access failure is treated as impossible.
            throw new AssertionError(e);
        }

        return builder.toString();
    }

    /**
     * Creates unsynchronized connection with given <code>host</code> and <code>port</code>. <code>connectionTimeout</code>
     * sets the read timeout for the socket.
     *
     * @param host              IS host
     * @param port              IS port
     * @param connectionTimeout timeout for the socket in ms
     * @throws IppAccessException if the connection could not be opened or the client connect failed.
     */
    public IppSimpleConnection(String host, int port, int connectionTimeout) throws IppAccessException {
        assert host != null;

        this.host = host;
        this.port = port;

        Socket opened = null;   // closed here unless the client connect succeeds
        try {
            // The local opened holds the same socket, so the finally block closes it if any step
            // before a successful handshake throws.
            this.socket = opened = new Socket(host, port);
            this.socket.setTcpNoDelay(true);
            this.socket.setSoTimeout(connectionTimeout);
            this.in = new DataInputStream(this.socket.getInputStream());
            this.out = new DataOutputStream(this.socket.getOutputStream());
            //
            // send initial client connect and initialize our client Id
            //
            ReqClientConnect request = new ReqClientConnect(
                    0,
                    0,
                    10,
                    8,
                    10,
                    null,
                    false,
                    0
            );
            // The handshake goes through send, which reads clientId while this final field still
            // has its default of zero, so the request carries client id 0.
            ResClientConnect response = (ResClientConnect)send(request);
            clientId = response.clientId();
            // Clearing opened keeps the finally block from closing the now-working socket.
            opened = null;
        } catch (IOException e) {
            // A failure during connect or handshake is reported with code 2 together with the
            // target host and port.
            IppConnectionException exception = new IppConnectionException(2, e);
            exception.setProperty("host", host);
            exception.setProperty("port", String.valueOf(port));
            throw exception;
        } finally {
            IOUtils.closeQuietly(opened);
        }
    }

    @NotNull
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    @NotNull
    public String toString() {
        String threadName = ThreadUtil.toString(workerThread);

        // The identity hash tells apart several connections to the same host and port in log
        // output.
        String objId = Integer.toHexString(System.identityHashCode(this));
        return host + ':' + port + '[' + objId + "][" + threadName + ']';
    }

    @Override
    @NotNull
    public InMessage send(@NotNull OutMessage request) throws IppAccessException {

        // These assertions enforce the single-caller rule: a second concurrent send would find
        // workerThread already set.
        assert !closed : "connection closed: " + this;

        assert workerThread == null;
        workerThread = Thread.currentThread();

        try {
            try {
                sendMessage(request);
                InMessage response = receiveMessage();

                if (response instanceof ErrMessage) {
                    throw IppAccessExceptionFactory.create((ErrMessage)response);
                }

                return response;
            } catch (IOException e) {
                // A partial write or read leaves the stream out of step with message boundaries,
                // so the connection is closed before the wrapped exception with code 0 is thrown.
                dispose();
                IppConnectionException wrapper = new IppConnectionException(0, e);
                wrapper.setProperty("request", String.valueOf(request));
                wrapper.setProperty("channel", toString());

                throw wrapper;
            }
        } finally {
            // Cleared on every exit so that the next send's assertion passes.
            workerThread = null;
        }
    }

    @Override
    public void dispose() {
        try {
            // closed is set before the socket is closed, so isClosed reports true even when close
            // throws and only a log entry results.
            this.closed = true;
            this.socket.close();
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Failed to close IPP connection", e);
        }
    }

    @Override
    public void okToChangeConnection() {
    }

    private void sendMessage(OutMessage message) throws IOException {
        message.stuffClientId(this.clientId);
        // The thread id, cut to an int, is the tag the server echoes back; receiveMessage compares
        // it with the same value computed on the same thread.
        message.stuffTag((int)Thread.currentThread().getId());

        byte[] head = message.headBuffer();
        write(out, head);
        this.bytesSent += head.length;

        byte[] body = message.bodyBuffer();
        write(out, body);
        this.bytesSent += body.length;

        out.flush();
    }

    private InMessage receiveMessage() throws IOException, IppConnectionException {
        int expectedTag = (int)Thread.currentThread().getId();

        // Fills all 32 bytes of the shared buffer, overwriting the previous response's header.
        read(in, header);
        int client = Ipp.UnstuffInt(header, 0);
        int tag = Ipp.UnstuffInt(header, 4);
        int messageID = Ipp.UnstuffInt(header, 8);
        if (tag != expectedTag) {
            dispose();
            // Tag mismatch is fatal: the connection is closed, since only
            // one message at a time is expected on it.
            IppConnectionException e = new IppConnectionException(5, null);
            // Values are recorded in hex, so an expected tag of 26 appears as 1a.
            e.setProperty("expected", Integer.toHexString(expectedTag));
            e.setProperty("received", Integer.toHexString(tag));
            e.setProperty("messageID", Integer.toHexString(messageID));
            throw e;
        }
        int length = Ipp.UnstuffInt(header, 12);
        // A negative length would make the array allocation below fail; it is reported as an
        // IOException instead, which send turns into dispose plus a connection exception. A zero
        // length yields an empty body.
        if (length < 0) {
            throw new IOException("Invalid message length: " + length);
        }

        byte[] buffer = new byte[length];
        read(in, buffer);

        // The header's message id selects the message class, and the body is parsed with the
        // header's client id.
        InMessage message = MessageHandler.allocateIncomingMessage(messageID);
        message.process(client, 0, buffer);
        return message;
    }

    /**
     * Loops until the buffer is full, since one read may return fewer bytes. For example, for 32
     * bytes, a read of 20 leaves idx at 20 and remaining at 12 for the next call. Reaching end of
     * stream before the buffer is full throws EOFException.
     */
    void read(InputStream in, byte[] buffer) throws IOException {
        int remaining = buffer.length;
        int idx = 0;
        while (remaining > 0) {
            int cnt = in.read(buffer, idx, remaining);

            if (cnt == -1) {
                throw new EOFException();
            } else {
                this.bytesReceived += cnt;
                idx += cnt;
                remaining -= cnt;
            }
        }
    }

    void write(OutputStream out, byte[] buffer) throws IOException {
        out.write(buffer);
        this.bytesSent += buffer.length;
    }

    @Nullable
    public Thread getCurrentWorker() {
        return workerThread;
    }
}
