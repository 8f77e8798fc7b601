// Stands in for the vendor OTA library's part manager type: one source of data to update.
package parts;

public interface PartManager {
}
