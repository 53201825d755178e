/*
 * Checks NativeLoader.extract on a real xz archive: 500 repeated script lines are compressed with
 * the system xz, extracted to another path and compared byte for byte. Extracting the uncompressed
 * file must answer a nonzero code, and getCPUABI must answer a non-empty string.
 */
package com.galvolix.fmpegmediaconverter.ffmpeg.archextractor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeLoaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsAnXzArchiveAndReportsTheAbi() throws Exception {
        File binary = tmp.newFile("ffmpeg");
        Files.writeString(binary.toPath(), "#!/bin/sh\necho ffmpeg\n".repeat(500));
        // -k keeps the source, so ffmpeg.xz is written beside the original that the extracted
        // bytes are compared with.
        assertEquals(0, new ProcessBuilder("xz", "-k", binary.getPath()).inheritIO().start().waitFor());
        File out = new File(tmp.getRoot(), "out");

        assertEquals(0, NativeLoader.extract(binary.getPath() + ".xz", out.getPath()));
        assertArrayEquals(Files.readAllBytes(binary.toPath()), Files.readAllBytes(out.toPath()));
        // The raw file is not xz data, so the returned code must differ from the 0 of success.
        assertNotEquals(0, NativeLoader.extract(binary.getPath(), out.getPath()));
        assertFalse(NativeLoader.getCPUABI().isEmpty());
    }
}
