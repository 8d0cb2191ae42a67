/*
 * Wraps nano's CodedInputByteBufferNano and passes each read straight to it, so messages parse
 * through one type that also reads lite sub-messages via a Parser factory. The package-private
 * position, skip and data calls serve AbstractMessage's copying of unknown fields.
 */
package app.proto.cache.entry;

import java.io.IOException;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

/** Reader over nano's CodedInputByteBufferNano (final, so held, not extended). */
public final class CodedReader {
    /** Makes an empty message of one type (for "lite" sub-messages). */
    public interface Parser<T extends MessageNano> {
        T newMessage();
    }

    /**
     * Package-visible so ParserUtil can hand the raw stream to WireFormatNano.
     */
    final CodedInputByteBufferNano in;

    CodedReader(CodedInputByteBufferNano in) {
        this.in = in;
    }

    public int readTag() throws IOException {
        return in.readTag();
    }

    public int readInt32() throws IOException {
        return in.readInt32();
    }

    public long readInt64() throws IOException {
        return in.readInt64();
    }

    public boolean readBool() throws IOException {
        return in.readBool();
    }

    public String readString() throws IOException {
        return in.readString();
    }

    public void readMessage(MessageNano message) throws IOException {
        in.readMessage(message);
    }

    /**
     * Creates the empty message through the parser, then merges one length-delimited sub-message
     * into it.
     */
    public <T extends MessageNano> T readLiteMessage(Parser<T> parser) throws IOException {
        T message = parser.newMessage();
        in.readMessage(message);
        return message;
    }

    int getPosition() {
        return in.getPosition();
    }

    boolean skipField(int tag) throws IOException {
        return in.skipField(tag);
    }

    /**
     * The offset is measured the way getPosition reports it, so two positions give the bytes
     * between them.
     */
    byte[] getData(int offset, int length) {
        return in.getData(offset, length);
    }
}
