// Stands in for the vendor OTA library's manager of plain files, one per part id.
package parts;

import com.actions.ibluz.ota.updater.UpdatePartConfig;

import java.util.HashMap;

public class FilePartManager implements PartManager {

    public FilePartManager(HashMap<Byte, String> files, UpdatePartConfig config) {
    }
}
