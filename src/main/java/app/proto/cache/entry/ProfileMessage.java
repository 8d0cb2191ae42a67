/*
 * Holds one cached profile record as a protocol-buffer message whose fields are nullable boxed
 * values, where null means the field is absent. mergeFrom reads tags from a CodedReader and routes
 * each one to its field, appends repeated Segment, Chapter and Link messages to the existing
 * arrays, and hands any tag it does not list to the base class. writeTo emits every non-null field
 * in ascending field-number order and then the base class output, and computeSerializedSize must
 * count exactly the bytes writeTo emits. equals and hashCode cover the same set of fields and
 * treat null and empty unknown-field storage alike. The fields are public and unsynchronized, so
 * an instance being parsed or written is not meant to be shared across threads.
 */
package app.proto.cache.entry;

import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

/**
 * Inherits unknownFields, cachedSize and the base writeTo, computeSerializedSize and
 * storeUnknownField from AbstractMessage, and each override below calls into that base.
 */
public final class ProfileMessage extends AbstractMessage<ProfileMessage>
{
    /**
     * Lazily created shared zero-length array; it is volatile so that a thread seeing it non-null
     * also sees the fully constructed array.
     */
    private static volatile ProfileMessage[] EMPTY_ARRAY;

    /**
     * Returns the same zero-length array on every call after the first, using double-checked
     * locking: the unlocked test keeps the common path free of synchronization, and the second
     * test inside the lock stops two racing threads from each creating one.
     */
    public static ProfileMessage[] emptyArray()
    {
        if (EMPTY_ARRAY == null)
        {
            // The lock is the library's shared lazy-init lock, so this initialization is
            // serialized with any other code that locks on it.
            synchronized (InternalNano.LAZY_INIT_LOCK)
            {
                if (EMPTY_ARRAY == null) {EMPTY_ARRAY = new ProfileMessage[0];}
            }
        }
        return EMPTY_ARRAY;
    }







    /**
     * unknownFields starts null, meaning nothing unrecognized is stored yet, and cachedSize -1
     * marks the serialized size as not yet computed, so the first size query runs
     * computeSerializedSize.
     */
    public ProfileMessage()
    {unknownFields = null; cachedSize = -1;}










    /**
     * Every scalar field is a boxed type so that null can mean absent: writeTo and
     * computeSerializedSize skip null fields, and equals treats two nulls as equal. Field 1 is a
     * varint int32 with wire tag 8 (1 << 3 | 0).
     */
    public Integer type = null; // #1



    /**
     * Repeated message field 2 starts as the shared empty array rather than null, and mergeFrom
     * appends to whatever array is here instead of replacing it.
     */
    public Segment[] segments = Segment.emptyArray(); // #2




    /**
     * Repeated message field 3, handled the same way as segments, with wire tag 26 (3 << 3 | 2).
     */
    public Chapter[] chapters = Chapter.emptyArray(); // #3



    /**
     * Fields 4 through 7 are int64 varints whose encoded size grows with magnitude: 1 byte for
     * small non-negative values, up to 10 bytes for any negative value.
     */
    public Long startTime = null; // #4



    public Long endTime = null; // #5



    public Long duration = null; // #6



    /**
     * Declared out of field-number order, but it is read under tag 208 (26 << 3) and written
     * between agent (25) and secure (28), so the wire order still follows field numbers.
     */
    public Long lastSeen = null; // #26


    /**
     * Field 7. Inside computeSerializedSize a local named size shadows this field, so the field
     * must be reached there as this.size.
     */
    public Long size = null; // #7


    public String title = null; // #8


    public String subtitle = null; // #9


    public String url = null; // #10


    public String host = null; // #11


    /**
     * Field 12 is an int32. A negative value is encoded as a 10-byte varint, and computeInt32Size
     * counts the same length.
     */
    public Integer port = null; // #12



    public String path = null; // #13


    public String query = null; // #14


    /**
     * Field 16 has wire tag 130. It is the first tag here that needs two varint bytes, because 16
     * << 3 | 2 exceeds 127.
     */
    public String fragment = null; // #16


    public Long rank = null; // #17


    public Long score = null; // #18



    public String mimeType = null; // #19



    /**
     * Boolean field 20. Its serialized size is counted as the tag size plus one byte.
     */
    public Boolean cached = null; // #20


    public String etag = null; // #21


    public Long expires = null; // #22



    public Integer status = null; // #23



    public String referrer = null; // #24


    public String agent = null; // #25


    public Boolean secure = null; // #28



    /**
     * Repeated message field 29, read under tag 234 (29 << 3 | 2) with the same append logic as
     * segments.
     */
    public Link[] links = Link.emptyArray(); // #29



    public String label = null; // #30


    public Integer level = null; // #31



    /**
     * priority, weight and region are private, yet they are still parsed, written, compared and
     * hashed like the public fields, so outside code sees them through the serialized form rather
     * than by direct access.
     */
    private Integer priority = null; // #32


    private Integer weight = null; // #33


    public String language = null; // #34



    public Long createdAt = null; // #35



    public Long updatedAt = null; // #36



    public String owner = null; // #37


    private String region = null; // #38


    public Integer retries = null; // #39



    public String note = null; // #41


    /**
     * Message field 44 is parsed with readLiteMessage and Extension.parser() rather than by
     * creating an instance and calling readMessage as the repeated fields do. Its tag, 354, is 44
     * << 3 | 2.
     */
    private Extension extension = null; // 44








    /**
     * Reads tags until the reader returns 0 or the base class rejects a tag, merging into this
     * instance. Scalars overwrite earlier values, so when a scalar tag repeats the last value
     * wins, while repeated messages accumulate. Returns this.
     */
    @Override
    public final MessageNano mergeFrom(CodedReader reader) throws IOException
    {
        while(true)
        {
            // Each tag is the field number shifted left by 3, OR'd with the wire type. Zero is
            // never a valid tag and signals the end of input.
            int tag = reader.readTag();
            // Every matched case ends in continue so that the next tag is read; any unlisted tag
            // falls through to default.
            switch(tag)
            {
                case 0:
                    return this;
                case 8:
                    type = reader.readInt32();
                    continue;
                // Tag 18 is field 2 with wire type 2 (length-delimited): 2 << 3 | 2.
                case 18:
                {
                    // count is the number of segments to read in this run, taken from the helper.
                    // The tag for the first element has already been consumed by readTag.
                    int count = ParserUtil.getRepeatedFieldArrayLength(reader, 18);
                    // Existing elements are kept, so two separate runs of field 2 in the input are
                    // concatenated.
                    int index = this.segments == null ? 0 : this.segments.length;
                    int length = index + count;
                    // Example: with 2 existing segments and a count of 3, length is 5. Indices 0
                    // and 1 are copied, the loop reads indices 2 and 3, and the final read fills
                    // index 4.
                    Segment[] array = new Segment[length]; // index + count
                    if(index != 0)
                    {System.arraycopy(this.segments, 0, array, 0, index);}
                    // every element but the last is followed by the next repeated tag
                    while(index < length - 1)
                    {
                        array[index] = new Segment();
                        reader.readMessage(array[index]);
                        // The returned tag is discarded, because the element count already decides
                        // how many messages are read.
                        reader.readTag();
                        index++;
                    }
                    // The last element is read outside the loop so that no tag is consumed after
                    // it, which leaves the next field's tag for readTag at the top of the outer
                    // loop.
                    array[index] = new Segment();
                    reader.readMessage(array[index]);
                    // The field is replaced only after all elements are read, so an exception
                    // thrown mid-run leaves the previous array in place.
                    this.segments = array;
                    continue;
                }
                case 26:
                {
                    // Uses the same append-and-read scheme as field 2, here for chapters under tag
                    // 26.
                    int count = ParserUtil.getRepeatedFieldArrayLength(reader, 26);
                    int index = this.chapters == null ? 0 : this.chapters.length;
                    int length = index + count;
                    Chapter[] array = new Chapter[length]; // index + count
                    if(index != 0)
                    {System.arraycopy(this.chapters, 0, array, 0, index);}
                    // every element but the last is followed by the next repeated tag
                    while(index < length - 1)
                    {
                        array[index] = new Chapter();
                        reader.readMessage(array[index]);
                        reader.readTag();
                        index++;
                    }
                    array[index] = new Chapter();
                    reader.readMessage(array[index]);
                    this.chapters = array;
                    continue;
                }
                // Varint fields use wire type 0, so each of these tags is the field number times
                // 8; for example, field 4 has tag 32.
                case 32:
                    startTime = reader.readInt64();
                    continue;
                case 40:
                    endTime = reader.readInt64();
                    continue;
                case 48:
                    duration = reader.readInt64();
                    continue;
                case 56:
                    size = reader.readInt64();
                    continue;
                case 66:
                    title = reader.readString();
                    continue;
                case 74:
                    subtitle = reader.readString();
                    continue;
                case 82:
                    url = reader.readString();
                    continue;
                case 90:
                    host = reader.readString();
                    continue;
                case 96:
                    port = reader.readInt32();
                    continue;
                case 106:
                    path = reader.readString();
                    continue;
                case 114:
                    query = reader.readString();
                    continue;
                // Tags from 130 upward take two varint bytes on the wire, but readTag still
                // returns them as plain ints, so the switch needs no special handling.
                case 130:
                    fragment = reader.readString();
                    continue;
                case 136:
                    rank = reader.readInt64();
                    continue;
                case 144:
                    score = reader.readInt64();
                    continue;
                case 154:
                    mimeType = reader.readString();
                    continue;
                case 160:
                    cached = reader.readBool();
                    continue;
                case 170:
                    etag = reader.readString();
                    continue;
                case 176:
                    expires = reader.readInt64();
                    continue;
                case 184:
                    status = reader.readInt32();
                    continue;
                case 194:
                    referrer = reader.readString();
                    continue;
                case 202:
                    agent = reader.readString();
                    continue;
                // lastSeen (field 26) arrives here in field order, even though its declaration
                // sits higher up.
                case 208:
                    lastSeen = reader.readInt64();
                    continue;
                case 224:
                    secure = reader.readBool();
                    continue;
                case 234:
                {
                    // Uses the same append-and-read scheme as segments, here for links under tag
                    // 234.
                    int count = ParserUtil.getRepeatedFieldArrayLength(reader, 234);
                    int index = this.links == null ? 0 : this.links.length;
                    int length = index + count;
                    Link[] array = new Link[length]; // index + count
                    if(index != 0)
                    {System.arraycopy(this.links, 0, array, 0, index);}
                    // every element but the last is followed by the next repeated tag
                    while(index < length - 1)
                    {
                        array[index] = new Link();
                        reader.readMessage(array[index]);
                        reader.readTag();
                        index++;
                    }
                    array[index] = new Link();
                    reader.readMessage(array[index]);
                    this.links = array;
                    continue;
                }
                case 242:
                    label = reader.readString();
                    continue;
                case 248:
                    level = reader.readInt32();
                    continue;
                case 256:
                    priority = reader.readInt32();
                    continue;
                case 264:
                    weight = reader.readInt32();
                    continue;
                case 274:
                    language = reader.readString();
                    continue;
                case 280:
                    createdAt = reader.readInt64();
                    continue;
                case 288:
                    updatedAt = reader.readInt64();
                    continue;
                case 298:
                    owner = reader.readString();
                    continue;
                case 306:
                    region = reader.readString();
                    continue;
                case 312:
                    retries = reader.readInt32();
                    continue;
                case 330:
                    note = reader.readString();
                    continue;
                case 354:
                    // The parsed message is assigned whole, so a later occurrence of field 44
                    // replaces the earlier value rather than merging into it.
                    extension = reader.readLiteMessage(Extension.parser());
                    continue;
                // Unlisted tags go to the base class, whose boolean result decides whether parsing
                // continues. This includes known field numbers that arrive with a different wire
                // type, because each case matches an exact tag value.
                default:
                {
                    // stop when the base class does not accept the tag
                    if(!super.storeUnknownField(reader, tag))
                    {return this;}
                }
            }
        }
    }
    /**
     * Writes each non-null field in ascending field-number order and then lets the base class
     * write its part. The bytes written must match what computeSerializedSize counts.
     */
    @Override
    public final void writeTo(CodedWriter writer) throws IOException
    {
        // Example: a type of 5 is written as the tag byte 8 followed by the varint 5.
        if(type != null)
        {writer.writeInt32(1, type);} // int32


        // Each element becomes its own tag-2 length-delimited entry. Null elements are skipped,
        // and computeSerializedSize skips them too, which keeps the two methods in step.
        if(segments != null && segments.length > 0)
        {
            for(int i = 0; i < segments.length; i++)
            {
                Segment segment = segments[i];
                if(segment != null) {writer.writeMessage(2, segment);}
            }
        }

        if(chapters != null && chapters.length > 0)
        {
            for(int i = 0; i < chapters.length; i++)
            {
                Chapter chapter = chapters[i];
                if(chapter != null) {writer.writeMessage(3, chapter);}
            }
        }

        if(startTime != null)
        {writer.writeInt64(4, startTime);}
        if(endTime != null)
        {writer.writeInt64(5, endTime);}
        if(duration != null)
        {writer.writeInt64(6, duration);}
        if(size != null)
        {writer.writeInt64(7, size);}

        if(title != null)
        {writer.writeString(8, title);} // string
        if(subtitle != null)
        {writer.writeString(9, subtitle);} // string
        if(url != null)
        {writer.writeString(10, url);} // string
        if(host != null)
        {writer.writeString(11, host);} // string
        if(port != null)
        {writer.writeInt32(12, port);} // int32
        if(path != null)
        {writer.writeString(13, path);} // string
        if(query != null)
        {writer.writeString(14, query);} // string
        if(fragment != null)
        {writer.writeString(16, fragment);} // string
        if(rank != null)
        {writer.writeInt64(17, rank);}
        if(score != null)
        {writer.writeInt64(18, score);}

        if(mimeType != null)
        {writer.writeString(19, mimeType);} // string

        // A boolean is written as a single varint byte after the tag.
        if(cached != null) {writer.writeBool(20, cached);} // boolean
        if(etag != null) // 21
        {writer.writeString(21, etag);} // string
        if(expires != null)
        {writer.writeInt64(22, expires);}
        if(status != null)
        {writer.writeInt32(23, status);} // int32
        if(referrer != null) {writer.writeString(24, referrer);} // string
        if(agent != null)
        {writer.writeString(25, agent);} // string
        if(lastSeen != null) {writer.writeInt64(26, lastSeen);}
        if(secure != null) // 28
        {writer.writeBool(28, secure);} // boolean
        if(links != null && links.length > 0)
        {
            for(int i = 0; i < links.length; i++)
            {
                Link link = links[i];
                if(link != null) {writer.writeMessage(29, link);}
            }
        }
        if(label != null)
        {writer.writeString(30, label);} // string
        if(level != null)
        {writer.writeInt32(31, level);}

        if(priority != null)
        {writer.writeInt32(32, priority);}
        if(weight != null)
        {writer.writeInt32(33, weight);}
        if(language != null)
        {writer.writeString(34, language);} // string
        if(createdAt != null)
        {writer.writeInt64(35, createdAt);}
        if(updatedAt != null)
        {writer.writeInt64(36, updatedAt);}
        if(owner != null)
        {writer.writeString(37, owner);} // string
        if(region != null)
        {writer.writeString(38, region);} // string
        if(retries != null)
        {writer.writeInt32(39, retries);}
        if(note != null) // 41
        {writer.writeString(41, note);} // string
        // Written with writeLiteMessage as a length-delimited field 44, matching the
        // computeMessageSize call used to count its size.
        if(extension != null)
        {writer.writeLiteMessage(44, extension);}

        // Base class output comes after every declared field, so whatever the base class writes
        // ends the message.
        super.writeTo(writer);
    }
    /**
     * Sums the encoded size of exactly the fields writeTo emits, using the same null checks. If a
     * field is added to or removed from one method but not the other, the counted size no longer
     * matches the bytes written.
     */
    @Override
    protected final int computeSerializedSize()
    {
        // Starts from the base class's own size so that the bytes written by super.writeTo are
        // included.
        int size = super.computeSerializedSize();

        if(type != null)
        {size += CodedOutputByteBufferNano.computeInt32Size(1, type);}

        // Each non-null element adds its tag, length prefix and body through computeMessageSize;
        // for field 2, the tag 18 takes one byte.
        if(segments != null && segments.length > 0)
        {
            for(int i = 0; i < segments.length; i++)
            {
                Segment segment = segments[i];
                if(segment != null)
                {size += CodedOutputByteBufferNano.computeMessageSize(2, segment);}
            }
        }

        if(chapters != null && chapters.length > 0)
        {
            for(int i = 0; i < chapters.length; i++)
            {
                Chapter chapter = chapters[i];
                if(chapter != null)
                {size += CodedOutputByteBufferNano.computeMessageSize(3, chapter);}
            }
        }

        if(startTime != null)
        {size += CodedOutputByteBufferNano.computeInt64Size(4, startTime);}

        if(endTime != null)
        {size += CodedOutputByteBufferNano.computeInt64Size(5, endTime);}
        if(duration != null)
        {size += CodedOutputByteBufferNano.computeInt64Size(6, duration);}
        // this.size is the field 7 value, while the bare name size refers to the running-total
        // local.
        if(this.size != null)
        {size += CodedOutputByteBufferNano.computeInt64Size(7, this.size);}

        if(title != null)
        {size += CodedOutputByteBufferNano.computeStringSize(8, title);}

        if(subtitle != null)
        {size += CodedOutputByteBufferNano.computeStringSize(9, subtitle);}

        if(url != null)
        {size += CodedOutputByteBufferNano.computeStringSize(10, url);}
        if(host != null)
        {size += CodedOutputByteBufferNano.computeStringSize(11, host);}
        if(port != null) // 12
        {size += CodedOutputByteBufferNano.computeInt32Size(12, port);}
        if(path != null)
        {size += CodedOutputByteBufferNano.computeStringSize(13, path);}
        if(query != null)
        {size += CodedOutputByteBufferNano.computeStringSize(14, query);}
        if(fragment != null)
        {size += CodedOutputByteBufferNano.computeStringSize(16, fragment);}
        if(rank != null)
        {size += CodedOutputByteBufferNano.computeInt64Size(17, rank);}
        if(score != null)
        {size += CodedOutputByteBufferNano.computeInt64Size(18, score);}
        if(mimeType != null)
        {size += CodedOutputByteBufferNano.computeStringSize(19, mimeType);}

        if(cached != null)
        {
            // A bool is one varint byte, so no value-dependent computation is needed: field 20's
            // tag 160 takes 2 bytes, giving 3 in total.
            size += CodedOutputByteBufferNano.computeTagSize(20) + 1;
        }
        if(etag != null) // 21
        {size += CodedOutputByteBufferNano.computeStringSize(21, etag);}
        if(expires != null)
        {size += CodedOutputByteBufferNano.computeInt64Size(22, expires);}
        if(status != null) // 23
        {size += CodedOutputByteBufferNano.computeInt32Size(23, status);}
        if(referrer != null) // 24
        {size += CodedOutputByteBufferNano.computeStringSize(24, referrer);}
        if(agent != null)
        {size += CodedOutputByteBufferNano.computeStringSize(25, agent);}
        if(lastSeen != null)
        {size += CodedOutputByteBufferNano.computeInt64Size(26, lastSeen);}
        if(secure != null)
        {
            // The same one-byte rule applies here: tag 224 for field 28 takes 2 bytes, so this
            // adds 3.
            size += CodedOutputByteBufferNano.computeTagSize(28) + 1;
        }
        if(links != null && links.length > 0)
        {
            for(int i = 0; i < links.length; i++)
            {
                Link link = links[i];
                if(link != null)
                {size += CodedOutputByteBufferNano.computeMessageSize(29, link);}
            }
        }
        if(label != null)
        {size += CodedOutputByteBufferNano.computeStringSize(30, label);}
        if(level != null)
        {size += CodedOutputByteBufferNano.computeInt32Size(31, level);}
        if(priority != null) // 32
        {size += CodedOutputByteBufferNano.computeInt32Size(32, priority);}
        if(weight != null)
        {size += CodedOutputByteBufferNano.computeInt32Size(33, weight);}
        if(language != null)
        {size += CodedOutputByteBufferNano.computeStringSize(34, language);}
        if(createdAt != null)
        {size += CodedOutputByteBufferNano.computeInt64Size(35, createdAt);}
        if(updatedAt != null)
        {size += CodedOutputByteBufferNano.computeInt64Size(36, updatedAt);}
        if(owner != null)
        {size += CodedOutputByteBufferNano.computeStringSize(37, owner);}
        if(region != null)
        {size += CodedOutputByteBufferNano.computeStringSize(38, region);}
        if(retries != null)
        {size += CodedOutputByteBufferNano.computeInt32Size(39, retries);}
        if(note != null)
        {size += CodedOutputByteBufferNano.computeStringSize(41, note);} // string field 41
        // computeMessageSize covers the two-byte tag 354, the length prefix and the body.
        if(extension != null)
        {size += CodedOutputByteBufferNano.computeMessageSize(44, extension);}
        return size;
    }
    /**
     * Compares every declared field plus the unknown fields. A null field equals only another null
     * field, and non-null values are compared with their own equals.
     */
    @Override
    public final boolean equals(Object other)
    {
        // The same reference returns true without walking the fields.
        if (other == this)
        {return true;}
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof ProfileMessage))
        {return false;}
        ProfileMessage that = (ProfileMessage)other;

        if (this.type == null)
        {
            if (that.type != null)
            {return false;}
        }
        else if(!this.type.equals(that.type))
        {return false;}

        // Repeated fields are compared through InternalNano rather than by array reference
        // equality.
        if(!InternalNano.equals(this.segments, that.segments))
        {return false;}

        if(!InternalNano.equals(this.chapters, that.chapters))
        {return false;}

        if (this.startTime == null)
        {
            if (that.startTime != null)
            {return false;}
        }
        else if(!this.startTime.equals(that.startTime))
        {return false;}

        if (this.endTime == null)
        {
            if (that.endTime != null)
            {return false;}
        }
        else if(!this.endTime.equals(that.endTime))
        {return false;}

        if (this.duration == null)
        {
            if (that.duration != null)
            {return false;}
        }
        else if(!this.duration.equals(that.duration))
        {return false;}

        // lastSeen is checked at its declaration position. The order of checks does not change the
        // result, only how soon a mismatch returns.
        if (this.lastSeen == null)
        {
            if (that.lastSeen != null)
            {return false;}
        }
        else if(!this.lastSeen.equals(that.lastSeen))
        {return false;}

        if (this.size == null)
        {
            if (that.size != null)
            {return false;}
        }
        else if(!this.size.equals(that.size))
        {return false;}

        if (this.title == null)
        {
            if (that.title != null)
            {return false;}
        }
        else if(!this.title.equals(that.title))
        {return false;}

        if (this.subtitle == null)
        {
            if (that.subtitle != null)
            {return false;}
        }
        else if(!this.subtitle.equals(that.subtitle))
        {return false;}

        if (this.url == null)
        {
            if (that.url != null)
            {return false;}
        }
        else if(!this.url.equals(that.url))
        {return false;}

        if (this.host == null)
        {
            if (that.host != null)
            {return false;}
        }
        else if(!this.host.equals(that.host))
        {return false;}

        if (this.port == null)
        {
            if (that.port != null)
            {return false;}
        }
        else if(!this.port.equals(that.port))
        {return false;}

        if (this.path == null)
        {
            if (that.path != null)
            {return false;}
        }
        else if(!this.path.equals(that.path))
        {return false;}

        if (this.query == null)
        {
            if (that.query != null)
            {return false;}
        }
        else if(!this.query.equals(that.query))
        {
            return false;
        }

        if (this.fragment == null)
        {
            if (that.fragment != null)
            {return false;}
        }
        else if(!this.fragment.equals(that.fragment))
        {return false;}

        if (this.rank == null)
        {
            if (that.rank != null)
            {return false;}
        }
        else if(!this.rank.equals(that.rank))
        {return false;}

        if (this.score == null)
        {
            if (that.score != null)
            {return false;}
        }
        else if(!this.score.equals(that.score))
        {return false;}

        if (this.mimeType == null)
        {
            if (that.mimeType != null)
            {return false;}
        }
        else if(!this.mimeType.equals(that.mimeType))
        {return false;}

        if (this.cached == null)
        {
            if (that.cached != null)
            {return false;}
        }
        else if(!this.cached.equals(that.cached))
        {return false;}

        if (this.etag == null)
        {
            if (that.etag != null)
            {return false;}
        }
        else if(!this.etag.equals(that.etag))
        {return false;}

        if (this.expires == null)
        {
            if (that.expires != null)
            {return false;}
        }
        else if(!this.expires.equals(that.expires))
        {return false;}

        if (this.status == null)
        {
            if (that.status != null)
            {return false;}
        }
        else if(!this.status.equals(that.status))
        {return false;}

        if (this.referrer == null)
        {
            if (that.referrer != null)
            {return false;}
        }
        else if(!this.referrer.equals(that.referrer))
        {return false;}

        if (this.agent == null)
        {
            if (that.agent != null)
            {return false;}
        }
        else if(!this.agent.equals(that.agent))
        {return false;}

        if (this.secure == null)
        {
            if (that.secure != null)
            {return false;}
        }
        else if(!this.secure.equals(that.secure))
        {return false;}

        if(!InternalNano.equals(this.links, that.links))
        {return false;}

        if (this.label == null)
        {
            if (that.label != null)
            {return false;}
        }
        else if(!this.label.equals(that.label))
        {return false;}

        if (this.level == null)
        {
            if (that.level != null)
            {return false;}
        }
        else if(!this.level.equals(that.level))
        {return false;}

        if (this.priority == null)
        {
            if (that.priority != null)
            {return false;}
        }
        else if(!this.priority.equals(that.priority))
        {return false;}

        if (this.weight == null)
        {
            if (that.weight != null)
            {return false;}
        }
        else if(!this.weight.equals(that.weight))
        {return false;}

        if (this.language == null)
        {
            if (that.language != null)
            {return false;}
        }
        else if(!this.language.equals(that.language))
        {return false;}

        if (this.createdAt == null)
        {
            if (that.createdAt != null)
            {return false;}
        }
        else if(!this.createdAt.equals(that.createdAt))
        {return false;}

        if (this.updatedAt == null)
        {
            if (that.updatedAt != null)
            {return false;}
        }
        else if(!this.updatedAt.equals(that.updatedAt))
        {return false;}

        if (this.owner == null)
        {
            if (that.owner != null)
            {return false;}
        }
        else if(!this.owner.equals(that.owner))
        {return false;}

        if (this.region == null)
        {
            if (that.region != null)
            {return false;}
        }
        else if(!this.region.equals(that.region))
        {return false;}

        if (this.retries == null)
        {
            if (that.retries != null)
            {return false;}
        }
        else if(!this.retries.equals(that.retries))
        {return false;}

        if (this.note == null)
        {
            if (that.note != null)
            {return false;}
        }
        else if(!this.note.equals(that.note))
        {return false;}

        if (this.extension == null)
        {
            if (that.extension != null)
            {return false;}
        }
        else if(!this.extension.equals(that.extension))
        {return false;}

        // Unknown fields count only when they are non-empty: if this side holds some, they must
        // equal the other side's.
        if(this.unknownFields != null && !this.unknownFields.isEmpty())
        {return this.unknownFields.equals(that.unknownFields);}
        // This side holds none at this point, so the messages match only if the other side's
        // storage is also null or empty; null and empty are treated alike.
        if(that.unknownFields == null || that.unknownFields.isEmpty())
        {return true;}
        return false;
    }
    /**
     * Combines the class name with every field that equals compares, so equal messages produce
     * equal hashes.
     */
    @Override
    public final int hashCode()
    {
        // Uses the common 17-and-31 accumulation: each step multiplies the running value by 31 and
        // adds the next component, using 0 for a null field.
        int result = 17;
        // Mixing in the class name makes collisions between different message types with identical
        // field values unlikely.
        result = 31 * result + ProfileMessage.class.getName().hashCode();

        result = 31 * result + (this.type == null ? 0 : this.type.hashCode());

        // Array hashes come from InternalNano, matching the InternalNano.equals calls used for the
        // same fields.
        result = 31 * result + InternalNano.hashCode(this.segments);
        result = 31 * result + InternalNano.hashCode(this.chapters);
        result = 31 * result + (this.startTime == null ? 0 : this.startTime.hashCode());
        result = 31 * result + (this.endTime == null ? 0 : this.endTime.hashCode());
        result = 31 * result + (this.duration == null ? 0 : this.duration.hashCode());
        result = 31 * result + (this.lastSeen == null ? 0 : this.lastSeen.hashCode());
        result = 31 * result + (this.size == null ? 0 : this.size.hashCode());
        result = 31 * result + (this.title == null ? 0 : this.title.hashCode());
        result = 31 * result + (this.subtitle == null ? 0 : this.subtitle.hashCode());
        result = 31 * result + (this.url == null ? 0 : this.url.hashCode());
        result = 31 * result + (this.host == null ? 0 : this.host.hashCode());
        result = 31 * result + (this.port == null ? 0 : this.port.hashCode());
        result = 31 * result + (this.path == null ? 0 : this.path.hashCode());
        result = 31 * result + (this.query == null ? 0 : this.query.hashCode());
        result = 31 * result + (this.fragment == null ? 0 : this.fragment.hashCode());
        result = 31 * result + (this.rank == null ? 0 : this.rank.hashCode());
        result = 31 * result + (this.score == null ? 0 : this.score.hashCode());
        result = 31 * result + (this.mimeType == null ? 0 : this.mimeType.hashCode());
        result = 31 * result + (this.cached == null ? 0 : this.cached.hashCode());
        result = 31 * result + (this.etag == null ? 0 : this.etag.hashCode());
        result = 31 * result + (this.expires == null ? 0 : this.expires.hashCode());
        result = 31 * result + (this.status == null ? 0 : this.status.hashCode());
        result = 31 * result + (this.referrer == null ? 0 : this.referrer.hashCode());
        result = 31 * result + (this.agent == null ? 0 : this.agent.hashCode());
        result = 31 * result + (this.secure == null ? 0 : this.secure.hashCode());
        result = 31 * result + InternalNano.hashCode(this.links);
        result = 31 * result + (this.label == null ? 0 : this.label.hashCode());
        result = 31 * result + (this.level == null ? 0 : this.level.hashCode());
        result = 31 * result + (this.priority == null ? 0 : this.priority.hashCode());
        result = 31 * result + (this.weight == null ? 0 : this.weight.hashCode());
        result = 31 * result + (this.language == null ? 0 : this.language.hashCode());
        result = 31 * result + (this.createdAt == null ? 0 : this.createdAt.hashCode());
        result = 31 * result + (this.updatedAt == null ? 0 : this.updatedAt.hashCode());
        result = 31 * result + (this.owner == null ? 0 : this.owner.hashCode());
        result = 31 * result + (this.region == null ? 0 : this.region.hashCode());
        result = 31 * result + (this.retries == null ? 0 : this.retries.hashCode());
        result = 31 * result + (this.note == null ? 0 : this.note.hashCode());
        result = 31 * result + (this.extension == null ? 0 : this.extension.hashCode());
        // Empty unknown-field storage contributes 0, the same as null, which is consistent with
        // equals treating the two alike.
        result = 31 * result + (this.unknownFields != null && !this.unknownFields.isEmpty() ? this.unknownFields.hashCode() : 0);
        return result;
    }
}
