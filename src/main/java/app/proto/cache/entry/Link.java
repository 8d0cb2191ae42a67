package app.proto.cache.entry;

/** Schema unknown: keeps every field as an unknown field, so it round-trips unchanged. */
public final class Link extends AbstractMessage<Link> {
    private static final Link[] EMPTY_ARRAY = new Link[0];

    public static Link[] emptyArray() {
        return EMPTY_ARRAY;
    }
}
