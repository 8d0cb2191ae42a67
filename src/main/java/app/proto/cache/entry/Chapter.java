package app.proto.cache.entry;

/** Schema unknown: keeps every field as an unknown field, so it round-trips unchanged. */
public final class Chapter extends AbstractMessage<Chapter> {
    private static final Chapter[] EMPTY_ARRAY = new Chapter[0];

    public static Chapter[] emptyArray() {
        return EMPTY_ARRAY;
    }
}
