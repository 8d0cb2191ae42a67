/*
 * Wraps nano's CodedOutputByteBufferNano and passes each write straight through; lite sub-messages
 * reuse the ordinary message path. It also holds the raw-byte write and a varint encoder, which
 * AbstractMessage uses to rebuild unknown fields and replay them.
 */
package app.proto.cache.entry;

import java.io.IOException;
import java.nio.ByteBuffer;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

/** Writer over nano's CodedOutputByteBufferNano (final, so held, not extended), with lite sub-messages. */
public final class CodedWriter {
    final CodedOutputByteBufferNano out;

    CodedWriter(CodedOutputByteBufferNano out) {
        this.out = out;
    }

    public void writeInt32(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    public void writeInt64(int field, long value) throws IOException {
        out.writeInt64(field, value);
    }

    public void writeBool(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    public void writeString(int field, String value) throws IOException {
        out.writeString(field, value);
    }

    public void writeMessage(int field, MessageNano message) throws IOException {
        out.writeMessage(field, message);
    }

    /** A lite message has the same wire form: a length-delimited sub-message. */
    public void writeLiteMessage(int field, MessageNano message) throws IOException {
        writeMessage(field, message);
    }

    /**
     * Writes bytes with no tag or length, so the bytes must already contain both.
     */
    void writeRawBytes(byte[] bytes) throws IOException {
        out.writeRawBytes(bytes);
    }

    /**
     * Encodes an int as a base-128 varint, low seven bits first, with the high bit set on every
     * byte but the last; for example, 322 gives 0xC2 then 0x02. The buffer must have room, as
     * sized by computeRawVarint32Size.
     */
    static void putVarint32(ByteBuffer buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.put((byte) ((value & 0x7F) | 0x80));
            // The unsigned shift lets a negative value end after five bytes.
            value >>>= 7;
        }
        buffer.put((byte) value);
    }
}
