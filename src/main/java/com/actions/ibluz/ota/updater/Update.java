package com.actions.ibluz.ota.updater;

import android.content.Context;
import android.util.Log;

import com.actions.ibluz.ota.data.xml.XmlPartConfig;
import com.actions.ibluz.ota.data.xml.XmlPartParam;
import com.actions.ibluz.ota.data.xml.XmlPartSub;

import parts.FilePartManager;
import parts.FirmwarePartManager;
import parts.PartManager;

import util.Preconditions;
import util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Update is a model which stands for a File need to update.
 */
public final class Update {

    /**
     * The constant NORMAL_PART.
     */
    public final static String NORMAL_PART = "普通分区";

    private final OnUpdateListener listener;
    private final List<PartManager> partManagers;

    /**
     * Only Builder creates instances; the list comes in build order: firmware manager, then file
     * manager, then custom managers.
     */
    private Update(OnUpdateListener listener, List<PartManager> partManagers){
        this.listener = listener;
        this.partManagers = partManagers;
    }

    /**
     * Gets file version.
     *
     * @return the file version
     */
    public String getFileVersion() {
        // Only the first FirmwarePartManager counts. build adds at most one, and always before the
        // other managers.
        for (PartManager partManager : partManagers) {
            if (partManager instanceof FirmwarePartManager) {
                return ((FirmwarePartManager) partManager).getFileVersion();
            }
        }
        // If there is no firmware and only files or custom parts are added, the NORMAL_PART label
        // is returned instead of a version.
        return Update.NORMAL_PART;
    }

    /**
     * Gets listener.
     *
     * @return the listener
     */
    protected OnUpdateListener getListener() {
        return listener;
    }

    /**
     * Gets module num.
     *
     * @return the module num
     */
    public String getModuleNum() {
        // Uses the same firmware lookup as getFileVersion, with the same NORMAL_PART result when
        // no firmware was added.
        for (PartManager partManager : partManagers) {
            if (partManager instanceof FirmwarePartManager) {
                return ((FirmwarePartManager) partManager).getModuleNum();
            }
        }
        return Update.NORMAL_PART;
    }

    /**
     * Gets part managers.
     *
     * @return the part managers
     */
    protected List<PartManager> getPartManagers() {
        return partManagers;
    }

    /**
     * Get the bytes of the file if need to verify.
     *
     * @return the verify data
     */
    public byte[] getVerifyData() {
        for (PartManager partManager : partManagers) {
            if (partManager instanceof FirmwarePartManager) {
                return ((FirmwarePartManager) partManager).getVerifyData();
            }
        }
        // Null when no firmware was added, because only firmware carries verify data.
        return null;
    }

    /**
     * whether this file need to verify.
     *
     * @return the boolean
     */
    public boolean isVerifyMagic() {
        for (PartManager partManager : partManagers) {
            if (partManager instanceof FirmwarePartManager) {
                return ((FirmwarePartManager) partManager).isVerifyMagic();
            }
        }
        // Without firmware there is nothing to verify.
        return false;
    }

    /**
     * Builds an Update from a firmware, part files and custom part managers.
     */
    public static class Builder {
        /**
         * Keyed by part id, so adding a second file for the same id replaces the earlier path.
         */
        private HashMap<Byte, String> fileMap = new HashMap<>();
        private UpdatePartConfig updatePartConfig;

        private List<PartManager> managers = new ArrayList<>();
        private List<PartManager> extraPartManagers = new ArrayList<>();

        private String firmwarePath;
        private OnUpdateListener listener;

        /**
         * Add a file with special part id.
         * Only one file can be added for each part id.
         *
         * @param partId   the part id see example in {@link UpdatePartConfig}
         * @param filePath the file path
         * @return the builder
         */
        public Builder addFile(byte partId, String filePath) {
            Preconditions.checkNotNull(filePath, "filePath == null");
            File file = new File(filePath);
            // Only existence is checked here. The size limit is checked in build against the part
            // config.
            if (!file.exists()) {
                throw new IllegalArgumentException("file not exists");
            }
            fileMap.put(Preconditions.checkNotNull(partId, "partId == null"), filePath);
            return this;
        }

        /**
         * Add firmware .
         *
         * @param firmwareInputStream the firmware input stream
         * @param context             an Context of android application
         * @return the builder
         */
        public Builder addFirmware(InputStream firmwareInputStream, Context context) {
            Preconditions.checkNotNull(firmwareInputStream, "firmwareInputStream == null");
            Preconditions.checkNotNull(context, "context == null");
            // Always the same file in the app's private files directory, so each call overwrites
            // the previous copy.
            String firmwareTempPath = context.getFilesDir().getAbsolutePath() + "/firmware.OTA";
            File file = new File(firmwareTempPath);
            // The old copy is deleted first so that a failed write cannot leave stale firmware
            // behind to pass the exists check below.
            if (file.exists()) {
                file.delete();
            }
            StreamUtils.writeToFile(firmwareInputStream, file);
            if (file.exists()) {
                firmwarePath = firmwareTempPath;
            } else {
                throw new IllegalArgumentException("firmware not exists");
            }

            return this;
        }

        /**
         * Add firmware.
         *
         * @param firmwarePath the firmware path
         * @return the builder
         */
        public Builder addFirmware(String firmwarePath) {
            Preconditions.checkNotNull(firmwarePath, "firmwarePath ==null");
            File file = new File(firmwarePath);
            if (!file.exists()) {
                throw new IllegalArgumentException("firmware not exists");
            }
            // Replaces any firmware set earlier by either addFirmware overload; the last call
            // wins.
            this.firmwarePath = firmwarePath;
            return this;
        }

        /**
         * Add a part manager to handle custom data.
         *
         * @param partManager the part manager
         * @return the builder
         */
        public Builder addPartManager(PartManager partManager) {
            // Custom managers are placed after the firmware and file managers, in the order they
            // were added.
            extraPartManagers.add(Preconditions.checkNotNull(partManager, "partManager == null"));
            return this;
        }

        /**
         * Build a Update object .
         *
         * @return the update
         */
        public Update build() {
            if (firmwarePath == null && fileMap.isEmpty() && extraPartManagers.isEmpty()) {
                throw new NullPointerException("Nothing to update.");
            }
            // Without partConfig, a default table is used: parts 1 and 2 without sub-parts, and
            // data parts 16 and 17 with one sub-part file each.
            if (updatePartConfig==null){
                List<XmlPartConfig> configs = new ArrayList<>();
                XmlPartParam maxSizeParam=new XmlPartParam(1,"0x10000");
                XmlPartSub subPart;

                //可根据实际情况选择添加子分区信息；如audio、img分区，等
                XmlPartConfig part1=new XmlPartConfig("brec是第一分区，允许最大大小64KB",1,maxSizeParam,null);

                maxSizeParam=new XmlPartParam(1,"0x200000");
                XmlPartConfig part2=new XmlPartConfig("lfi是第二个分区，允许最大大小2M",2,maxSizeParam,null);

                maxSizeParam=new XmlPartParam(1,"0x100000");
                subPart=new XmlPartSub("alarm1.mp3");
                List<XmlPartSub> sub1=new ArrayList<>();
                sub1.add(subPart);
                XmlPartConfig partData1=new XmlPartConfig("第一个数据分区，允许最大大小1M",16,maxSizeParam,sub1);

                maxSizeParam=new XmlPartParam(1,"0x100000");
                subPart=new XmlPartSub("alarm2.mp3");
                List<XmlPartSub> sub2=new ArrayList<>();
                sub2.add(subPart);
                XmlPartConfig partData2=new XmlPartConfig("第二个数据分区，允许最大大小1M",17,maxSizeParam,sub2);

                configs.add(part1);
                configs.add(part2);
                configs.add(partData1);
                configs.add(partData2);
                // If the default config cannot be created, the exception is only printed and build
                // continues.
                try {
                    updatePartConfig=new UpdatePartConfig(configs);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Every file is checked before any manager is created, so a bad part id or an oversize
            // file fails build before anything is added.
            if (fileMap != null) {
                for (Map.Entry<Byte, String> fileEntry : fileMap.entrySet()) {
                    File file = new File(fileEntry.getValue());
                    if (!updatePartConfig.isValidFilePartId(fileEntry.getKey())) {
                        throw new IllegalArgumentException("file part id " + fileEntry.getKey() + " not valid");
                    }
                    if (!updatePartConfig.isValidFilePartSize(fileEntry.getKey(), (int) file.length())) {
                        throw new IllegalArgumentException("file part with id " + fileEntry.getKey() + " has a max size limit " + updatePartConfig.getPartMaxSize(fileEntry.getKey()) + " , your file is too large");
                    }
                }
            }

            // A second build starts from an empty list, so it holds each manager once.
            managers.clear();
            if (firmwarePath != null) {
                // Any failure while reading the firmware is reported as IllegalArgumentException.
                try {
                    managers.add(new FirmwarePartManager(firmwarePath, updatePartConfig));
                } catch (Exception e) {
                    throw new IllegalArgumentException("Init firmware fail, invalid firmware file.");
                }
            }
            // A file manager is created only when at least one file was added.
            if (fileMap != null && fileMap.size() > 0) {
                managers.add(new FilePartManager(fileMap, updatePartConfig));
            }
            if (extraPartManagers != null && extraPartManagers.size() > 0) {
                managers.addAll(extraPartManagers);
            }
            // Update gets its own copy, so later changes to the builder's list do not reach it.
            List<PartManager> temp = new ArrayList<>(managers);
            Log.d("Update", "build: " + temp.size());
            return new Update(listener, temp);
        }
        /**
         * Listener builder.
         *
         * @param listener the listener
         * @return the builder
         */
        public Builder listener(OnUpdateListener listener) {
            // Null is accepted here, unlike the other builder setters.
            this.listener = listener;
            return this;
        }

        /**
         * Sets the part config used to validate files and firmware.
         *
         * @param updatePartConfig the part config
         * @return the builder
         */
        public Builder partConfig(UpdatePartConfig updatePartConfig) {
            // Can be called at any time before build, because files are only validated in build.
            Preconditions.checkNotNull(updatePartConfig, "updatePartConfig == null");
            this.updatePartConfig = updatePartConfig;
            return this;
        }
    }
}
