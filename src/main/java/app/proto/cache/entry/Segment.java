package app.proto.cache.entry;

/** Schema unknown: keeps every field as an unknown field, so it round-trips unchanged. */
public final class Segment extends AbstractMessage<Segment> {
    private static final Segment[] EMPTY_ARRAY = new Segment[0];

    public static Segment[] emptyArray() {
        return EMPTY_ARRAY;
    }
}
