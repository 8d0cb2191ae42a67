package app.proto.cache.entry;

import java.io.IOException;

/** Schema unknown: keeps every field as an unknown field, so it round-trips unchanged. */
public final class Chapter extends AbstractMessage<Chapter> {
    private static volatile Chapter[] EMPTY_ARRAY;

    public static Chapter[] emptyArray() {
        if (EMPTY_ARRAY == null) {
            synchronized (MessageUtil.LAZY_INIT_LOCK) {
                if (EMPTY_ARRAY == null) EMPTY_ARRAY = new Chapter[0];
            }
        }
        return EMPTY_ARRAY;
    }

    public Chapter() {
        unknownFields = null;
        cachedSize = -1;
    }

    @Override
    public Chapter mergeFrom(CodedReader reader) throws IOException {
        while (true) {
            int tag = reader.readTag();
            if (tag == 0 || !storeUnknownField(reader, tag)) return this;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Chapter)) return false;
        Chapter that = (Chapter) other;
        if (unknownFields == null || unknownFields.isEmpty()) {
            return that.unknownFields == null || that.unknownFields.isEmpty();
        }
        return unknownFields.equals(that.unknownFields);
    }

    @Override
    public int hashCode() {
        return 31 * Chapter.class.getName().hashCode()
                + (unknownFields == null || unknownFields.isEmpty() ? 0 : unknownFields.hashCode());
    }
}
