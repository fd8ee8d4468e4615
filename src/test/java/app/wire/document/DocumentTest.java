/*
 * Hand-builds a protobuf wire-format document with CodedOutputStream, parses it with
 * Document.parseFrom, checks that each field lands in the expected member, and checks that writing
 * it back gives the same bytes. The document holds header, body and footer as fields 1 to 3, meta
 * as 4 and repeated stamps as 5. A header, body or footer holds repeated sections (1), a fixed64
 * stamp (2) and repeated blobs (3). A section holds a title (1) and repeated attachments (2), each
 * made of a label (1) and a payload (2).
 */
package app.wire.document;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DocumentTest {

    /**
     * A lambda of this type may throw IOException, which the CodedOutputStream write methods
     * declare.
     */
    private interface Fields {
        void write(CodedOutputStream out) throws IOException;
    }

    private static ByteString message(Fields fields) throws IOException {
        ByteString.Output bytes = ByteString.newOutput();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        fields.write(out);
        // CodedOutputStream buffers its output, so without this flush the returned bytes could
        // come up short.
        out.flush();
        return bytes.toByteString();
    }

    @Test
    public void parseFromReadsEnvelopesMetadataAndStamps() throws IOException {
        ByteString logo = message(out -> { out.writeString(1, "logo"); out.writeBytes(2, ByteString.copyFrom(new byte[]{1, 2, 3})); });
        ByteString note = message(out -> out.writeString(1, "note"));
        // Two field-2 entries make two attachments, kept in the order written.
        ByteString intro = message(out -> { out.writeString(1, "Intro"); out.writeBytes(2, logo); out.writeBytes(2, note); });
        ByteString end = message(out -> out.writeString(1, "End"));
        // The same intro section is reused in both the header and the body.
        ByteString header = message(out -> { out.writeBytes(1, intro); out.writeFixed64(2, 1700000000123L); out.writeBytes(3, ByteString.copyFromUtf8("h")); });
        ByteString body = message(out -> { out.writeBytes(1, intro); out.writeBytes(1, end); });
        // Only blobs are written, so the footer parses with no sections.
        ByteString footer = message(out -> { out.writeBytes(3, ByteString.copyFromUtf8("f1")); out.writeBytes(3, ByteString.copyFromUtf8("f2")); });
        // A fixed64 of -5 checks that the sign survives the 64-bit field.
        ByteString meta = message(out -> { out.writeInt32(1, 42); out.writeBool(2, true); out.writeFixed64(3, -5L); });
        ByteString signed = message(out -> { out.writeInt32(1, 7); out.writeFixed64(2, 99L); out.writeString(3, "signed"); });
        // This stamp has only text, so its code and time stay at their defaults.
        ByteString sent = message(out -> out.writeString(3, "sent"));
        // Fields go in ascending number with repeats side by side; the round-trip check below
        // compares against exactly these bytes.
        ByteString bytes = message(out -> {
            out.writeBytes(1, header); out.writeBytes(2, body); out.writeBytes(3, footer);
            out.writeBytes(4, meta); out.writeBytes(5, signed); out.writeBytes(5, sent);
        });

        Document doc = Document.parseFrom(bytes.newInput());

        Section section = doc.header_.items.get(0);
        assertEquals("Intro", section.title_);
        assertEquals(2, section.attachments.size());
        assertEquals("logo", section.attachments.get(0).label_);
        assertArrayEquals(new byte[]{1, 2, 3}, section.attachments.get(0).payload_.toByteArray());
        assertEquals("note", section.attachments.get(1).label_);
        assertEquals(1700000000123L, doc.header_.stamp_);
        assertEquals("h", doc.header_.blobs.get(0).toStringUtf8());
        assertEquals(2, doc.body_.items.size());
        assertEquals("End", doc.body_.items.get(1).title_);
        assertEquals(0, doc.footer_.items.size());
        assertEquals("f2", doc.footer_.blobs.get(1).toStringUtf8());
        assertEquals(42, doc.meta_.count_);
        assertTrue(doc.meta_.enabled_);
        assertEquals(-5L, doc.meta_.timestamp_);
        assertEquals(2, doc.stamps.size());
        assertEquals(7, doc.stamps.get(0).code_);
        assertEquals(99L, doc.stamps.get(0).time_);
        assertEquals("signed", doc.stamps.get(0).text_);
        assertEquals("sent", doc.stamps.get(1).text_);
        // Written back, the document gives the same bytes.
        assertEquals(bytes, doc.toByteString());
    }
}
