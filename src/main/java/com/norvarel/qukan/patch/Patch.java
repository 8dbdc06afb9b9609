/*
 * Holds one patch's description: where its files live, which dex files and native libraries it
 * brings, its entry point, checksums, author and the patch and strategy IDs. toJSONObject and
 * toJson write it to JSON, and the JSONObject constructor reads the same keys back, so a record
 * can be saved and restored. Every field except nativeLibDirectory, metadataFile and the
 * descriptive strings is final, and none of them has a setter. classLoader is public, starts null
 * and can be assigned from outside.
 */
package com.norvarel.qukan.patch;

import com.norvarel.qukan.patch.utils.ValueUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Patch {

    private final int type;
    private final File workSpace;                      // 工作空间
    private final File optimizedDirectory;
    private final List<File> dexFiles;                 // dex 链表
    private final String name;                         // patch名称
    private final String version;                      // patch 版本名
    private File nativeLibDirectory;
    private File metadataFile;                         // 补丁所对应的元数据文件
    private String entryClass;                         // 补丁入口类
    private String entryMethod;                        // 补丁入口方法
    private String patchMd5;                           // 原始补丁文件md5
    private String dexMd5;                             // dex文件的md5
    private String description;                        // 补丁描述,备注信息
    private String author;                             // 补丁编写者
    /**
     * Both IDs default to -1, but the JSON constructor overwrites them with 0 when the pkgId or
     * sid key is absent, since optLong falls back to 0.
     */
    private long patchID = -1;                         // 该补丁id
    private long strategyID = -1;                      // 下发策略id

    public ClassLoader classLoader = null;

    public Patch(int type, File workSpace, File optimizedDirectory, List<File> dexFiles,
                 String name, String version, File nativeLibDirectory,
                 File metadataFile, String entryClass, String entryMethod, String patchMD5,
                 String dexMD5, String description, String author, long patchID, long strategyID) {
        this.type = type;
        this.workSpace = workSpace;
        this.optimizedDirectory = optimizedDirectory;
        this.dexFiles = dexFiles;
        this.name = name;
        this.version = version;
        this.nativeLibDirectory = nativeLibDirectory;
        this.metadataFile = metadataFile;
        this.entryClass = entryClass;
        this.entryMethod = entryMethod;
        this.patchMd5 = patchMD5;
        this.dexMd5 = dexMD5;
        this.description = description;
        this.author = author;
        this.patchID = patchID;
        this.strategyID = strategyID;
    }

    /**
     * Keys read with getString are required and throw JSONException when missing; keys read with
     * optString fall back to an empty string, and type falls back to 0.
     */
    public Patch(JSONObject jsonObject) throws JSONException {
        this.type = jsonObject.optInt("type", 0);
        this.workSpace = new File(jsonObject.getString("workSpace"));
        this.optimizedDirectory = new File(jsonObject.getString("optimizedDirectory"));
        // dexFile holds the whole list as one string, written by ValueUtil.merge in toJSONObject
        // and turned back into a List of File by ValueUtil.expend.
        this.dexFiles = ValueUtil.expend(jsonObject.getString("dexFile"));
        this.name = jsonObject.getString("name");
        this.version = jsonObject.getString("version");
        this.nativeLibDirectory = new File(jsonObject.getString("nativeLibDirectory"));
        this.metadataFile = new File(jsonObject.getString("metadataFile"));
        this.entryClass = jsonObject.optString("entryClass");
        this.entryMethod = jsonObject.optString("entryMethod");
        this.patchMd5 = jsonObject.optString("patchMd5");
        this.dexMd5 = jsonObject.optString("dexMd5");
        this.description = jsonObject.optString("description");
        this.author = jsonObject.optString("author");
        // The IDs are stored under pkgId and sid, not under their field names, and toJSONObject
        // writes the same two keys.
        this.patchID = jsonObject.optLong("pkgId");
        this.strategyID = jsonObject.optLong("sid");
    }

    /**
     * Gives the single-line text of the object that toJSONObject builds.
     */
    public String toJson() {
        JSONObject jsonObject = toJSONObject();
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * A JSONException while filling the object is printed and swallowed, so the returned object
     * may hold only the keys put before the failure.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            // Concatenating with "" writes a null File or String as the text "null", which the
            // JSON constructor then reads back as a File named null or the name "null".
            jsonObject.put("workSpace", "" + workSpace);
            jsonObject.put("optimizedDirectory", "" + optimizedDirectory);
            jsonObject.put("dexFile", "" + ValueUtil.merge(dexFiles));
            jsonObject.put("name", "" + name);
            jsonObject.put("version", "" + version);
            jsonObject.put("nativeLibDirectory", "" + nativeLibDirectory);
            jsonObject.put("metadataFile", "" + metadataFile);
            jsonObject.put("pkgId", patchID);
            jsonObject.put("sid", strategyID);
            jsonObject.put("entryClass", entryClass);
            jsonObject.put("entryMethod", entryMethod);
            jsonObject.put("patchMd5", patchMd5);
            jsonObject.put("description", description);
            jsonObject.put("author", author);
            jsonObject.put("dexMd5", dexMd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "PatchID: " + patchID + ", StrategyID: " + strategyID + ", Name: " + name + ", Version: " + version;
    }

    public File getWorkSpace() {
        return workSpace;
    }

    public File getOptimizedDirectory() {
        return optimizedDirectory;
    }

    /**
     * Returns a fresh CopyOnWriteArrayList copy, so callers cannot change the patch's own list; a
     * null list is returned as null.
     */
    public List<File> getDexFiles() {
        if (dexFiles == null) {
            return null;
        }
        return new CopyOnWriteArrayList<>(dexFiles);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public File getNativeLibDirectory() {
        return nativeLibDirectory;
    }

    public File getMetadataFile() {
        return metadataFile;
    }

    public String getEntryClass() {
        return entryClass;
    }

    public String getEntryMethod() {
        return entryMethod;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public String getDexMd5() {
        return dexMd5;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public int getType() {
        return type;
    }

    public long getPatchID() {
        return patchID;
    }

    public long getStrategyID() {
        return strategyID;
    }

}
