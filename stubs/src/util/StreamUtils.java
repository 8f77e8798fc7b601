// Stands in for the vendor OTA library's stream helper: copies a stream into a file and closes it.
package util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class StreamUtils {
    private StreamUtils() {
    }

    /** On failure the partial file is removed, so the file exists only when the copy is whole. */
    public static void writeToFile(InputStream in, File file) {
        try (InputStream input = in) {
            Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }
}
