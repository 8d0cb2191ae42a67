package app.proto.cache.entry;

import com.google.protobuf.nano.InternalNano;

public final class MessageUtil {
    public static final Object LAZY_INIT_LOCK = InternalNano.LAZY_INIT_LOCK;

    private MessageUtil() {
    }

    /** null and empty arrays are equal; null elements are skipped. */
    public static boolean arraysEqual(Object[] a, Object[] b) {
        return InternalNano.equals(a, b);
    }

    public static int arrayHashCode(Object[] a) {
        return InternalNano.hashCode(a);
    }
}
