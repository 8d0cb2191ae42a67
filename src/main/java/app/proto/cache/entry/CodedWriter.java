package app.proto.cache.entry;

import java.io.IOException;
import java.nio.ByteBuffer;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/** Writer over nano's CodedOutputByteBufferNano; its IOException (out of space) becomes ProtoException. */
public final class CodedWriter {
    final CodedOutputByteBufferNano out;

    CodedWriter(CodedOutputByteBufferNano out) {
        this.out = out;
    }

    public void writeInt32(int field, int value) throws ProtoException {
        try { out.writeInt32(field, value); } catch (IOException e) { throw new ProtoException(e); }
    }

    public void writeInt64(int field, long value) throws ProtoException {
        try { out.writeInt64(field, value); } catch (IOException e) { throw new ProtoException(e); }
    }

    public void writeBool(int field, boolean value) throws ProtoException {
        try { out.writeBool(field, value); } catch (IOException e) { throw new ProtoException(e); }
    }

    public void writeString(int field, String value) throws ProtoException {
        try { out.writeString(field, value); } catch (IOException e) { throw new ProtoException(e); }
    }

    public void writeMessage(int field, Message2 message) throws ProtoException {
        try { out.writeMessage(field, message); } catch (IOException e) { throw new ProtoException(e); }
    }

    /** A lite message has the same wire form: a length-delimited sub-message. */
    public void writeLiteMessage(int field, Message2 message) throws ProtoException {
        writeMessage(field, message);
    }

    void writeRawBytes(byte[] bytes) throws ProtoException {
        try { out.writeRawBytes(bytes); } catch (IOException e) { throw new ProtoException(e); }
    }

    static void putVarint32(ByteBuffer buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.put((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        buffer.put((byte) value);
    }
}
