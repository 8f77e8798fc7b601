// Plain stand-in for the vendor OTA library's firmware (.OTA) reader, whose image format can't be had.
// It reads the firmware file as properties text: "version" and "module" (both required) and
// "verify" (true/false); the verify data are the file's bytes.
package parts;

import com.actions.ibluz.ota.updater.UpdatePartConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

public class FirmwarePartManager implements PartManager {
    private final byte[] data;
    private final Properties header = new Properties();

    public FirmwarePartManager(String path, UpdatePartConfig config) throws IOException {
        data = Files.readAllBytes(new File(path).toPath());
        header.load(new ByteArrayInputStream(data));
        if (getFileVersion() == null || getModuleNum() == null) {
            throw new IOException("invalid firmware " + path);
        }
    }

    public String getFileVersion() {
        return header.getProperty("version");
    }

    public String getModuleNum() {
        return header.getProperty("module");
    }

    public byte[] getVerifyData() {
        return data;
    }

    public boolean isVerifyMagic() {
        return Boolean.parseBoolean(header.getProperty("verify"));
    }
}
