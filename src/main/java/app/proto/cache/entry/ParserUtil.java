package app.proto.cache.entry;

import java.io.IOException;

import com.google.protobuf.nano.WireFormatNano;

public final class ParserUtil {
    private ParserUtil() {
    }

    /** Count of consecutive fields with this tag, the current one included; reader position unchanged. */
    public static int getRepeatedFieldArrayLength(CodedReader reader, int tag) throws IOException {
        return WireFormatNano.getRepeatedFieldArrayLength(reader.in, tag);
    }
}
