package app.proto.cache.entry;

import java.io.IOException;

/** Schema unknown: keeps every field as an unknown field, so it round-trips unchanged. */
public final class Segment extends AbstractMessage<Segment> {
    private static volatile Segment[] EMPTY_ARRAY;

    public static Segment[] emptyArray() {
        if (EMPTY_ARRAY == null) {
            synchronized (MessageUtil.LAZY_INIT_LOCK) {
                if (EMPTY_ARRAY == null) EMPTY_ARRAY = new Segment[0];
            }
        }
        return EMPTY_ARRAY;
    }

    public Segment() {
        unknownFields = null;
        cachedSize = -1;
    }

    @Override
    public Segment mergeFrom(CodedReader reader) throws IOException {
        while (true) {
            int tag = reader.readTag();
            if (tag == 0 || !storeUnknownField(reader, tag)) return this;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Segment)) return false;
        Segment that = (Segment) other;
        if (unknownFields == null || unknownFields.isEmpty()) {
            return that.unknownFields == null || that.unknownFields.isEmpty();
        }
        return unknownFields.equals(that.unknownFields);
    }

    @Override
    public int hashCode() {
        return 31 * Segment.class.getName().hashCode()
                + (unknownFields == null || unknownFields.isEmpty() ? 0 : unknownFields.hashCode());
    }
}
