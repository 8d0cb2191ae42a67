package app.proto.cache.entry;

public final class SizeUtil {
    private SizeUtil() {
    }

    public static int computeMessageSize(int field, Message2 message) {
        return CodedWriter.computeMessageSize(field, message);
    }
}
