/*
 * Robolectric tests of the checks in Update.Builder. A 65536-byte part file with id 1 builds
 * without firmware and reports NORMAL_PART for both file version and module count, with no verify
 * data. Part id 3, or id 16 with a 0x100001-byte file (one byte over the 1048576 in the message),
 * must throw IllegalArgumentException with the exact text. A missing firmware path is refused by
 * addFirmware itself, before build.
 */
package com.actions.ibluz.ota.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Makes a temporary file of exactly size bytes through setLength and returns its path; the
     * rule deletes it after each test.
     */
    private String file(int size) throws IOException {
        File f = tmp.newFile();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f.getPath();
    }

    private static void assertRefused(Update.Builder builder, String message) {
        try {
            builder.build();
            // fail throws AssertionError, which the catch below does not take, so a build that
            // succeeds fails the test.
            fail("built");
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void partFileOfMaxSizeBuildsWithoutFirmware() throws IOException {
        Update update = new Update.Builder().addFile((byte) 1, file(0x10000)).build();

        assertEquals(Update.NORMAL_PART, update.getFileVersion());
        assertEquals(Update.NORMAL_PART, update.getModuleNum());
        assertNull(update.getVerifyData());
    }

    @Test
    public void unknownPartIdAndOversizeFileAreRefused() throws IOException {
        assertRefused(new Update.Builder().addFile((byte) 3, file(10)), "file part id 3 not valid");
        assertRefused(new Update.Builder().addFile((byte) 16, file(0x100001)),
                "file part with id 16 has a max size limit 1048576 , your file is too large");
    }

    @Test
    public void missingFirmwareIsRefused() throws IOException {
        try {
            new Update.Builder().addFirmware(new File(tmp.getRoot(), "none.OTA").getPath());
            fail("accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("firmware not exists", e.getMessage());
        }
    }
}
