package app.proto.cache.entry;

/** Schema unknown: keeps every field as an unknown field, so it round-trips unchanged. */
public final class Extension extends AbstractMessage<Extension> {

    public static CodedReader.Parser<Extension> parser() {
        return Extension::new;
    }
}
