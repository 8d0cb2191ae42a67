/*
 * Checks ProfileMessage over the nano runtime. The output length must match getSerializedSize, and
 * decoding must give an equal message that re-encodes to identical bytes. Fields the message does
 * not expose must be kept byte for byte. Merging the same bytes twice must append repeated fields
 * while scalars keep their values. Sub-messages are built from hand-written wire bytes, because
 * they keep everything as unknown fields.
 */
package app.proto.cache.entry;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** ProfileMessage over the nano runtime: encode/decode, unknown fields, merge. */
public class ProfileMessageTest {

    /**
     * Takes ints so bytes above 0x7F need no casts; each value is cut to its low eight bits.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    /** Segment/Chapter/Link have no known fields: they are filled from wire bytes. */
    private static <T extends MessageNano> T parse(T message, int... wire) throws Exception {
        // The whole byte run becomes the sub-message's unknown fields.
        return MessageNano.mergeFrom(message, bytes(wire));
    }

    private static ProfileMessage sample() throws Exception {
        ProfileMessage m = new ProfileMessage();
        m.type = 3;
        m.port = -1;
        m.startTime = 1_700_000_000_000L;
        m.cached = true;
        // Multi-byte characters check that string lengths are counted in encoded bytes.
        m.title = "給油 ä";
        m.note = "";
        m.segments = new Segment[] {parse(new Segment(), 0x08, 0x07), parse(new Segment(), 0x12, 0x02, 'a', 'b')};
        m.chapters = new Chapter[] {parse(new Chapter(), 0x0D, 1, 2, 3, 4)};
        m.links = new Link[] {parse(new Link(), 0x08, 0x96, 0x01)};
        return m;
    }

    @Test
    public void encodesToItsSizeAndDecodesToAnEqualMessage() throws Exception {
        ProfileMessage m = sample();
        byte[] wire = MessageNano.toByteArray(m);
        // The size must equal the bytes actually written, since parent messages use it as the
        // length prefix.
        assertEquals(m.getSerializedSize(), wire.length);

        ProfileMessage back = MessageNano.mergeFrom(new ProfileMessage(), wire);
        assertEquals(m, back);
        assertEquals(m.hashCode(), back.hashCode());
        assertEquals("給油 ä", back.title);
        assertEquals(2, back.segments.length);
        // Byte equality after re-encoding also checks field order and the kept unknown-field
        // bytes.
        assertArrayEquals(wire, MessageNano.toByteArray(back));

        ProfileMessage one = new ProfileMessage();
        one.type = 3;
        // Only type is set and only its two bytes are expected, so unset fields must write
        // nothing.
        assertArrayEquals(bytes(0x08, 0x03), MessageNano.toByteArray(one));
    }

    @Test
    public void fieldsItDoesNotKnowSurviveARoundTrip() throws Exception {
        // Mixes known fields, fields the message keeps private, and field numbers it has no field
        // for, across varint, length-delimited and fixed64 wire types.
        byte[] wire = bytes(
                0x08, 0x03,                          // type = 3
                0x42, 0x01, 'a',                     // title = "a"
                0x80, 0x02, 0x05,                    // priority (private) = 5
                0xE2, 0x02, 0x02, 0x08, 0x01,        // extension (private) {1: 1}
                0x78, 0x09,                          // unknown field 15, varint
                0xC2, 0x02, 0x01, 'x',               // unknown field 40, bytes
                0xE9, 0x02, 1, 2, 3, 4, 5, 6, 7, 8); // unknown field 45, fixed64
        ProfileMessage m = MessageNano.mergeFrom(new ProfileMessage(), wire);
        assertEquals(Integer.valueOf(3), m.type);
        assertEquals("a", m.title);
        // The size includes the kept fields, so it equals the input length.
        assertEquals(wire.length, m.getSerializedSize());
        assertArrayEquals(wire, MessageNano.toByteArray(m));
        // Reparsing the output must give an equal message.
        assertEquals(m, MessageNano.mergeFrom(new ProfileMessage(), MessageNano.toByteArray(m)));
    }

    @Test
    public void mergingTwiceAppendsRepeatedFields() throws Exception {
        ProfileMessage m = sample();
        byte[] wire = MessageNano.toByteArray(m);
        ProfileMessage merged = new ProfileMessage();
        // The second merge goes into the same instance, not a fresh one.
        MessageNano.mergeFrom(merged, wire);
        MessageNano.mergeFrom(merged, wire);

        // Repeated fields are appended in order, and scalars set to the same value stay equal.
        assertArrayEquals(new Segment[] {m.segments[0], m.segments[1], m.segments[0], m.segments[1]}, merged.segments);
        assertArrayEquals(new Chapter[] {m.chapters[0], m.chapters[0]}, merged.chapters);
        assertArrayEquals(new Link[] {m.links[0], m.links[0]}, merged.links);
        assertEquals(m.type, merged.type);
        assertEquals(m.title, merged.title);
    }
}
