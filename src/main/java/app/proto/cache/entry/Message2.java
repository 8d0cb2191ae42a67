package app.proto.cache.entry;

import java.io.IOException;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

/** Base message; bridges nano's wire engine to CodedReader/CodedWriter. */
public abstract class Message2 extends MessageNano {
    public abstract Message2 mergeFrom(CodedReader reader) throws IOException;

    public abstract void writeTo(CodedWriter writer) throws IOException;

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano in) throws IOException {
        return mergeFrom(new CodedReader(in));
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano out) throws IOException {
        writeTo(new CodedWriter(out));
    }
}
