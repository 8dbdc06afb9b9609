package com.norvarel.qukan.plugin.strategy;

import com.norvarel.qukan.plugin.PluginFileManager;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.exception.ResolveMainMetadataException;
import com.norvarel.qukan.plugin.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads and writes the main metadata: the list of installed plugin versions that passed their
 * checks, each tied to the device fingerprint it was checked on. The file holds the BOM, the
 * software version, the link count and then per link its name, version, fingerprint, host
 * versions and SDK versions.
 */
public class MainMetadataResolver {

    /**
     * The links of the main file (or of the backup when the main file is unreadable) that belong to
     * this fingerprint. Without either file the metadata is empty.
     */
    public static MainMetadata resolve(File mainFile, File backupFile, String fingerprint)
            throws ResolveMainMetadataException {
        if (!mainFile.exists() && !backupFile.exists()) {
            return MainMetadata.newMainMetadata();
        }
        try {
            return filter(read(mainFile), fingerprint);
        } catch (IOException e) {
            try {
                return filter(read(backupFile), fingerprint);
            } catch (IOException backupError) {
                throw new ResolveMainMetadataException("main metadata and backup unreadable", e);
            }
        }
    }

    /**
     * Leaves an empty main metadata file.
     */
    public static void resetMainMetadata(File mainFile) {
        try {
            write(mainFile, MainMetadata.newMainMetadata());
        } catch (IOException e) {
            e.printStackTrace();
            mainFile.delete();
        }
    }

    /**
     * Links by plugin name, in file order.
     */
    public static Map<String, List<MainMetadata.MetadataLink>> group(MainMetadata metadata) {
        Map<String, List<MainMetadata.MetadataLink>> groups = new LinkedHashMap<>();
        for (MainMetadata.MetadataLink link : metadata.serializedLinkList) {
            List<MainMetadata.MetadataLink> links = groups.get(link.pluginName);
            if (links == null) {
                links = new ArrayList<>();
                groups.put(link.pluginName, links);
            }
            links.add(link);
        }
        return groups;
    }

    /**
     * The current links of this fingerprint that are still among the given plugins.
     */
    public static MainMetadata simplify(String fingerprint, List<RemotePlugin> plugins)
            throws ResolveMainMetadataException {
        PluginFileManager fileManager = PluginFileManager.getInstance();
        MainMetadata current = resolve(fileManager.getMainMetadataFile(), fileManager.getBackupMainMetadataFile(), fingerprint);
        MainMetadata result = MainMetadata.newMainMetadata();
        for (MainMetadata.MetadataLink link : current.serializedLinkList) {
            for (RemotePlugin plugin : plugins) {
                if (link.pluginName.equals(plugin.name) && link.pluginVersion.equals(plugin.version)) {
                    result.serializedLinkList.add(link);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Writes the links of this fingerprint to the file.
     */
    public static void setupMainMetadata(File file, String fingerprint, MainMetadata metadata) throws IOException {
        write(file, filter(metadata, fingerprint));
    }

    /**
     * Adds one checked plugin version to the main file. An unreadable file is started anew.
     */
    public static void appendMetadata(File mainFile, String fingerprint, String pluginName, String pluginVersion,
                                      String hostVersion, String sdkVersion) throws IOException {
        MainMetadata metadata;
        try {
            metadata = mainFile.exists() ? read(mainFile) : MainMetadata.newMainMetadata();
        } catch (IOException e) {
            e.printStackTrace();
            metadata = MainMetadata.newMainMetadata();
        }
        MainMetadata.MetadataLink link = new MainMetadata.MetadataLink();
        link.pluginName = pluginName;
        link.pluginVersion = pluginVersion;
        link.runtimeFingerprint = fingerprint;
        link.setHostVersion(hostVersion);
        link.setSdkVersion(sdkVersion);
        metadata.serializedLinkList.add(link);
        write(mainFile, metadata);
    }

    /**
     * The day, as yyyyMMdd.
     */
    public static String getCurrentTime(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /**
     * "" when nothing was recorded.
     */
    public static String readLastReduceTime(File file) {
        if (!file.isFile()) {
            return "";
        }
        try {
            return IOUtils.readFileToString(file).trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeReduceTime(File file, String time) {
        byte[] data = time.getBytes(Charset.forName("UTF-8"));
        IOUtils.write(file, data, 0, data.length, false);
    }

    private static MainMetadata filter(MainMetadata metadata, String fingerprint) {
        MainMetadata result = MainMetadata.newMainMetadata();
        for (MainMetadata.MetadataLink link : metadata.serializedLinkList) {
            if (fingerprint.equals(link.runtimeFingerprint)) {
                result.serializedLinkList.add(link);
            }
        }
        return result;
    }

    private static MainMetadata read(File file) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            MainMetadata metadata = new MainMetadata();
            metadata.bom = in.readInt();
            if (metadata.bom != MainMetadata.BOM) {
                throw new IOException("bad main metadata " + file);
            }
            metadata.softwareVersion = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                MainMetadata.MetadataLink link = new MainMetadata.MetadataLink();
                link.pluginName = in.readUTF();
                link.pluginVersion = in.readUTF();
                link.runtimeFingerprint = in.readUTF();
                link.setHostVersion(in.readUTF());
                link.setSdkVersion(in.readUTF());
                metadata.serializedLinkList.add(link);
            }
            return metadata;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static void write(File file, MainMetadata metadata) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeInt(MainMetadata.BOM);
            out.writeInt(MainMetadata.SOFTWARE_VERSION);
            out.writeInt(metadata.getCount());
            for (MainMetadata.MetadataLink link : metadata.serializedLinkList) {
                out.writeUTF(link.pluginName);
                out.writeUTF(link.pluginVersion);
                out.writeUTF(link.runtimeFingerprint);
                out.writeUTF(link.getHostVersion());
                out.writeUTF(link.getSdkVersion());
            }
        }
    }
}
