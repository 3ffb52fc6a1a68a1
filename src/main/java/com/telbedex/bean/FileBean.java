/*
 * Plain serializable holder for a reply carrying a sign, message, timestamp, boolean state and a
 * list of file entries, each DataEntity holding ids, a version code, file name, URL, md5 string
 * and an isDel integer. Setters store exactly what they get and getters return the same field,
 * with no validation or copying, so the list from getData is the very list passed to setData.
 */
package com.telbedex.bean;

import java.io.Serializable;
import java.util.List;

public class FileBean implements Serializable{

    private String sign;
    private String message;
    private String timestamp;
    /**
     * Read through isState, the JavaBeans naming for a boolean property, so tools that map by
     * getter name see the property as state.
     */
    private boolean state;
    /**
     * Stays null until setData is called, and getData then returns null, so callers must check
     * before iterating.
     */
    private List<DataEntity> data;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getSign() {
        return sign;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested so entries can be built without a FileBean instance; it must be Serializable
     * too, or serializing a FileBean whose list holds entries fails.
     */
    public static class DataEntity implements Serializable{

        private int idAppFileManager;
        private int idAppVersion;
        private int versionCode;
        private String fileName;
        private String fileURL;
        /**
         * Stored as given; nothing here computes or checks it against any file.
         */
        private String md5;
        /**
         * Kept as an int, not a boolean; the code attaches no meaning to its values.
         */
        private int isDel;

        public void setIdAppFileManager(int idAppFileManager) {
            this.idAppFileManager = idAppFileManager;
        }

        public void setIdAppVersion(int idAppVersion) {
            this.idAppVersion = idAppVersion;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileURL(String fileURL) {
            this.fileURL = fileURL;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setIsDel(int isDel) {
            this.isDel = isDel;
        }

        public int getIdAppFileManager() {
            return idAppFileManager;
        }

        public int getIdAppVersion() {
            return idAppVersion;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileURL() {
            return fileURL;
        }

        public String getMd5() {
            return md5;
        }

        public int getIsDel() {
            return isDel;
        }
    }
}
