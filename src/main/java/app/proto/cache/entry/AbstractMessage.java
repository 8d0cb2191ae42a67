/*
 * Gives nano messages a base that parses and serialises through CodedReader and CodedWriter, and
 * keeps every field it does not decode as a ByteBuffer holding the tag varint followed by the raw
 * payload. The final nano entry points wrap the stream and call the public reader and writer
 * overloads, which a subclass with known fields can override. Kept fields are written back in
 * arrival order, and their summed sizes form the serialized size, so the bytes round-trip
 * unchanged. Equality and hash look only at the class and the kept fields.
 */
package app.proto.cache.entry;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

/**
 * Base message: reads and writes through CodedReader/CodedWriter, over nano's wire engine, and keeps
 * the fields a message does not know, byte for byte (tag varint + payload).
 */
public abstract class AbstractMessage<M extends AbstractMessage<M>> extends MessageNano {
    /**
     * Null until the first unknown field is stored; each buffer is flipped, so its position is 0
     * and its limit is the end of its backing array.
     */
    protected List<ByteBuffer> unknownFields;

    /** Stores the field just tagged; false on an end-group tag (stop parsing). */
    protected final boolean storeUnknownField(CodedReader reader, int tag) throws IOException {
        // The tag is already consumed, so the slice from here holds only the payload, and the tag
        // is re-encoded below; for example, field 40, length-delimited, gives tag 322, written as
        // 0xC2 0x02.
        int start = reader.getPosition();
        if (!reader.skipField(tag)) {
            return false;
        }
        byte[] body = reader.getData(start, reader.getPosition() - start);
        ByteBuffer field = ByteBuffer.allocate(CodedOutputByteBufferNano.computeRawVarint32Size(tag) + body.length);
        CodedWriter.putVarint32(field, tag);
        field.put(body);
        field.flip();
        if (unknownFields == null) {
            unknownFields = new ArrayList<>();
        }
        unknownFields.add(field);
        return true;
    }

    /** A message whose schema is unknown keeps every field it reads. */
    public MessageNano mergeFrom(CodedReader reader) throws IOException {
        while (true) {
            int tag = reader.readTag();
            // A tag of 0 marks the end of input, and a false from storeUnknownField stops at an
            // end-group tag.
            if (tag == 0 || !storeUnknownField(reader, tag)) return this;
        }
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano in) throws IOException {
        return mergeFrom(new CodedReader(in));
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (other == null || other.getClass() != getClass()) return false;
        List<ByteBuffer> theirs = ((AbstractMessage<?>) other).unknownFields;
        // A null list and an empty one count as equal, and hashCode maps both to 0 to match.
        if (unknownFields == null || unknownFields.isEmpty()) {
            return theirs == null || theirs.isEmpty();
        }
        return unknownFields.equals(theirs);
    }

    @Override
    public int hashCode() {
        return 31 * getClass().getName().hashCode()
                + (unknownFields == null || unknownFields.isEmpty() ? 0 : unknownFields.hashCode());
    }

    public void writeTo(CodedWriter writer) throws IOException {
        if (unknownFields != null) {
            // array() is the whole field because each buffer was allocated to exactly its size;
            // writing does not move the buffer's position, so remaining() in computeSerializedSize
            // stays correct.
            for (ByteBuffer field : unknownFields) writer.writeRawBytes(field.array());
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano out) throws IOException {
        writeTo(new CodedWriter(out));
    }

    @Override
    protected int computeSerializedSize() {
        int size = 0;
        if (unknownFields != null) {
            for (ByteBuffer field : unknownFields) size += field.remaining();
        }
        return size;
    }
}
