package app.proto.cache.entry;

import java.io.IOException;

/** Wire-level failure while writing (nano's out-of-space IOException). */
public class ProtoException extends IOException {
    public ProtoException(Throwable cause) {
        super(cause);
    }
}
