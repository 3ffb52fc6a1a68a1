/*
 * Serializable holder for an update-check reply: message, timestamp, an integer state and an
 * UpdateConfig payload with upgrade URL, description, version string and two booleans for
 * mandatory upgrade and need-for-update. Both levels have plain getters and setters with no
 * checks, and each toString prints every field, the outer one embedding the payload's own
 * toString.
 */
package com.telbedex.bean;

import java.io.Serializable;

/**
 * 功能描述：Bean文件
 */
public class UpdateConfigBean implements Serializable{

    private String message;
    private String timestamp;
    /**
     * An int here, unlike the boolean state in FileBean, so callers compare a code rather than
     * test a flag.
     */
    private int state;
    private UpdateConfig data;

    @Override
    public String toString() {
        // Concatenating data calls UpdateConfig.toString, or appends the text null when no payload
        // was set, so logging never throws on a missing payload.
        return "UpdateConfigBean{" +
                "message='" + message + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", state=" + state +
                ", data=" + data +
                '}';
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public UpdateConfig getData() {
        return data;
    }

    public void setData(UpdateConfig data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable so the payload serializes along with the outer bean.
     */
    public static class UpdateConfig implements Serializable{

        private String upgradeURL;
        private String upgradeDescription;
        /**
         * Both booleans default to false, so a bean whose payload never set them reports false
         * from isMandatoryUpgrade and isNeedUpdate.
         */
        private boolean mandatoryUpgrade;
        /**
         * Kept as a String, so any comparison with the installed version is left to the caller.
         */
        private String version;
        private boolean needUpdate;

        @Override
        public String toString() {
            return "UpdateConfig{" +
                    "upgradeURL='" + upgradeURL + '\'' +
                    ", upgradeDescription='" + upgradeDescription + '\'' +
                    ", mandatoryUpgrade=" + mandatoryUpgrade +
                    ", version='" + version + '\'' +
                    ", needUpdate=" + needUpdate +
                    '}';
        }

        public String getUpgradeURL() {
            return upgradeURL;
        }

        public void setUpgradeURL(String upgradeURL) {
            this.upgradeURL = upgradeURL;
        }

        public String getUpgradeDescription() {
            return upgradeDescription;
        }

        public void setUpgradeDescription(String upgradeDescription) {
            this.upgradeDescription = upgradeDescription;
        }

        public boolean isMandatoryUpgrade() {
            return mandatoryUpgrade;
        }

        public void setMandatoryUpgrade(boolean mandatoryUpgrade) {
            this.mandatoryUpgrade = mandatoryUpgrade;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public boolean isNeedUpdate() {
            return needUpdate;
        }

        public void setNeedUpdate(boolean needUpdate) {
            this.needUpdate = needUpdate;
        }
    }
}
