package app.proto.cache.entry;

import java.io.IOException;

/** Schema unknown: keeps every field as an unknown field, so it round-trips unchanged. */
public final class Extension extends AbstractMessage<Extension> {
    public Extension() {
        unknownFields = null;
        cachedSize = -1;
    }

    @Override
    public Extension mergeFrom(CodedReader reader) throws IOException {
        while (true) {
            int tag = reader.readTag();
            if (tag == 0 || !storeUnknownField(reader, tag)) return this;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Extension)) return false;
        Extension that = (Extension) other;
        if (unknownFields == null || unknownFields.isEmpty()) {
            return that.unknownFields == null || that.unknownFields.isEmpty();
        }
        return unknownFields.equals(that.unknownFields);
    }

    @Override
    public int hashCode() {
        return 31 * Extension.class.getName().hashCode()
                + (unknownFields == null || unknownFields.isEmpty() ? 0 : unknownFields.hashCode());
    }

    public static CodedReader.Parser<Extension> parser() {
        return Extension::new;
    }
}
