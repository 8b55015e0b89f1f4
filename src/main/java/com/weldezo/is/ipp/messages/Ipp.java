/*
 * Serializes IPP messages: header builds the fixed header, encode turns a value array into a body,
 * and decode reads one back into values, with IppValue subclasses rebuilt by reflection from their
 * simple names. Writing and reading mirror each other step by step, so a change to any tag or
 * payload layout must be made on both sides.
 */
package com.weldezo.is.ipp.messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Wire format of the IPP protocol. Every message is a 32-byte header of big-endian ints (client id, tag,
 * message id, body length, then the 8-byte receive and send times) followed by a body. The body is a list
 * of tagged values: each value is one tag byte and its payload, so any message can be read without a
 * reader of its own.
 */
public final class Ipp {
    /**
     * Eight 4-byte ints, written by header at offsets 0 to 28.
     */
    public static final int HEADER_SIZE = 32;

    /**
     * Prefix for newValue, which gets only a simple class name from the wire, so only classes of
     * this package can be rebuilt.
     */
    private static final String PACKAGE = Ipp.class.getPackage().getName() + '.';

    private Ipp() {
    }

    public static int UnstuffInt(@NotNull byte[] buf, int offset) {
        // Masking with 0xFF stops negative bytes from sign-extending; for example, bytes 0x00 0x00
        // 0x01 0x02 give 258.
        return ((buf[offset] & 0xFF) << 24) | ((buf[offset + 1] & 0xFF) << 16) | ((buf[offset + 2] & 0xFF) << 8)
               | (buf[offset + 3] & 0xFF);
    }

    public static void StuffInt(@NotNull byte[] buf, int offset, int value) {
        // The highest byte goes first, matching UnstuffInt; each byte cast keeps only the low 8
        // bits.
        buf[offset] = (byte) (value >>> 24);
        buf[offset + 1] = (byte) (value >>> 16);
        buf[offset + 2] = (byte) (value >>> 8);
        buf[offset + 3] = (byte) value;
    }

    /**
     * Builds a message header; the two time fields are 64 bits wide, high word first.
     */
    @NotNull
    public static byte[] header(int clientId, int tag, int messageId, int bodyLength, long receivedTime, long sentTime) {
        byte[] head = new byte[HEADER_SIZE];
        StuffInt(head, 0, clientId);
        StuffInt(head, 4, tag);
        StuffInt(head, 8, messageId);
        StuffInt(head, 12, bodyLength);
        // For example, a time of 0x0000000100000002 writes 1 at offset 16 and 2 at offset 20.
        StuffInt(head, 16, (int) (receivedTime >>> 32));
        StuffInt(head, 20, (int) receivedTime);
        StuffInt(head, 24, (int) (sentTime >>> 32));
        StuffInt(head, 28, (int) sentTime);
        return head;
    }

    /**
     * Encodes a message body. Values may be null, Integer, Long, Double, Boolean, String, byte[], other
     * arrays of these or of IPP values, and {@link IppValue}s.
     */
    @NotNull
    public static byte[] encode(@NotNull Object[] values) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            writeValues(out, values);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Writes go to an in-memory stream, which does not throw, so an IOException is treated
            // as impossible.
            throw new AssertionError(e);
        }
    }

    /**
     * Decodes a body written by {@link #encode}, starting at offset.
     *
     * @throws IOException if the body is malformed or names an unknown value type
     */
    @NotNull
    public static Object[] decode(@NotNull byte[] body, int offset) throws IOException {
        // Any bytes after the last counted value are left unread.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body, offset, body.length - offset));
        return readValues(in);
    }

    private static void writeValues(DataOutputStream out, Object[] values) throws IOException {
        // The leading count tells readValues how many values follow.
        out.writeInt(values.length);
        for (Object value : values) {
            writeValue(out, value);
        }
    }

    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        // The checks run in order: null comes first since it has no class, and byte[] is tested
        // before other arrays so it gets the compact B form.
        if (value == null) {
            out.writeByte('N');
        } else if (value instanceof Integer) {
            out.writeByte('I');
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte('J');
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.writeByte('D');
            out.writeDouble((Double) value);
        } else if (value instanceof Boolean) {
            out.writeByte('Z');
            out.writeBoolean((Boolean) value);
        } else if (value instanceof String) {
            out.writeByte('S');
            // A String is written as UTF-8 with an int length instead of writeUTF, so it is not
            // held to writeUTF's 65535-byte limit.
            writeBytes(out, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.writeByte('B');
            writeBytes(out, (byte[]) value);
        } else if (value.getClass().isArray()) {
            out.writeByte('A');
            // The component type name, for example "int" for int[] or "java.lang.String" for
            // String[], lets the reader allocate an array of the same type.
            out.writeUTF(value.getClass().getComponentType().getName());
            int length = Array.getLength(value);
            out.writeInt(length);
            for (int i = 0; i < length; i++) {
                // Each element carries its own tag, so the null elements of object arrays survive
                // the round trip.
                writeValue(out, Array.get(value, i));
            }
        } else if (value instanceof IppValue) {
            out.writeByte('O');
            // Only the simple name is written; newValue resolves it against PACKAGE.
            out.writeUTF(value.getClass().getSimpleName());
            // The value's fields go in constructor order, which newValue feeds back to a
            // constructor.
            writeValues(out, ((IppValue) value).fields);
        } else {
            throw new IllegalArgumentException("No IPP encoding for " + value.getClass().getName());
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    private static Object[] readValues(DataInputStream in) throws IOException {
        Object[] values = new Object[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = readValue(in);
        }
        return values;
    }

    private static Object readValue(DataInputStream in) throws IOException {
        // readByte is signed, but every tag is an ASCII letter, so the cases match as written.
        int tag = in.readByte();
        switch (tag) {
            case 'N':
                return null;
            case 'I':
                return in.readInt();
            case 'J':
                return in.readLong();
            case 'D':
                return in.readDouble();
            case 'Z':
                return in.readBoolean();
            case 'S':
                return new String(readBytes(in), StandardCharsets.UTF_8);
            case 'B':
                return readBytes(in);
            case 'A':
                // Array.set unboxes the decoded Integer, Double or Boolean elements into primitive
                // arrays such as int[].
                Object array = Array.newInstance(componentType(in.readUTF()), in.readInt());
                for (int i = 0; i < Array.getLength(array); i++) {
                    Array.set(array, i, readValue(in));
                }
                return array;
            case 'O':
                return newValue(in.readUTF(), readValues(in));
            default:
                throw new IOException("Unknown IPP value tag " + tag);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        // The length prefix sizes the buffer; readFully throws EOFException when the body ends
        // early.
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    private static Class<?> componentType(String name) throws IOException {
        // Class.forName does not load primitive names, so int, double and boolean are mapped here;
        // other names, such as "java.lang.String", go to forName.
        switch (name) {
            case "int":
                return int.class;
            case "double":
                return double.class;
            case "boolean":
                return boolean.class;
            default:
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    throw new IOException(e);
                }
        }
    }

    /**
     * Builds an IPP value through its constructor, which takes the fields in their encoded order.
     */
    private static IppValue newValue(String simpleName, Object[] fields) throws IOException {
        try {
            // Uses the first public constructor whose parameter count equals the field count;
            // reflection unboxes each field into a primitive parameter, so IppRect gets its four
            // Integers as ints.
            for (Constructor<?> constructor : Class.forName(PACKAGE + simpleName).getConstructors()) {
                if (constructor.getParameterCount() == fields.length) {
                    return (IppValue) constructor.newInstance(fields);
                }
            }
            throw new IOException("No constructor for IPP value " + simpleName);
        } catch (ReflectiveOperationException | IllegalArgumentException | ClassCastException e) {
            throw new IOException("Cannot build IPP value " + simpleName, e);
        }
    }
}
