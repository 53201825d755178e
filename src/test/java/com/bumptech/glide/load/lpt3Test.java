/*
 * Checks that lpt3 asks image header parsers in list order, returns the first answer that is not
 * unknown, and gives each parser a stream rewound to its start, for both type and orientation and
 * for stream and buffer input.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class lpt3Test {
    /**
     * Records the first byte each parser read, in call order, across both calls.
     */
    private final List<Integer> firstBytes = new ArrayList<>();

    // notes the first byte it reads, reads one more and gives its answers
    private class Parser implements ImageHeaderParser {
        final ImageType type;
        final int orientation;

        Parser(ImageType type, int orientation) {
            this.type = type;
            this.orientation = orientation;
        }

        public ImageType getType(InputStream is) throws IOException {
            firstBytes.add(is.read());
            // This extra read moves the stream past the first byte, so a parser asked next without
            // a rewind would start at 8.
            is.read();
            return type;
        }

        public ImageType getType(ByteBuffer buffer) { return type; }

        public int getOrientation(InputStream is, ArrayPool pool) throws IOException {
            getType(is);
            return orientation;
        }

        public int getOrientation(ByteBuffer buffer, ArrayPool pool) { return orientation; }
    }

    @Test
    public void firstKnownAnswerWinsAndEachParserReadsFromTheStart() throws IOException {
        List<ImageHeaderParser> parsers = Arrays.asList(new Parser(ImageType.UNKNOWN, -1),
                new Parser(ImageType.PNG, 6), new Parser(ImageType.JPEG, 3));
        ArrayPool pool = new LruArrayPool();

        assertEquals(ImageType.PNG, lpt3.getType(parsers, stream(), pool));
        assertEquals(6, lpt3.getOrientation(parsers, stream(), pool));
        // Four reads of 7: the UNKNOWN parser and the PNG parser for the type, then the -1 parser
        // and the orientation-6 parser; the JPEG parser is never reached.
        assertEquals(Arrays.asList(7, 7, 7, 7), firstBytes);
        assertEquals(ImageType.PNG, lpt3.getType(parsers, ByteBuffer.allocate(1)));
    }

    // without mark support, so lpt3 has to wrap it to rewind it
    private static InputStream stream() {
        return new PushbackInputStream(new ByteArrayInputStream(new byte[] {7, 8, 9}));
    }
}
