/*
 * Immutable switches for the patch system, usually made through the nested Builder, where every
 * option starts false. Creating a config also sets the static PatchLogger.LEVEL, so the most
 * recently constructed config decides the level seen by all code reading that field.
 */
package com.norvarel.qukan.patch;

public class PatchConfig {

    private final boolean debug;
    private final boolean verifyProcessName;
    private final boolean verifyVersionName;
    private final boolean verifyVersionCode;
    private final boolean monitor;
    private final boolean forceSyncOnFirstStart;

    public PatchConfig(boolean debug, boolean verifyProcessName, boolean verifyVersionName,
                       boolean verifyVersionCode, boolean forceSyncOnFirstStart) {
        this.debug = debug;
        this.verifyProcessName = verifyProcessName;
        this.verifyVersionName = verifyVersionName;
        this.verifyVersionCode = verifyVersionCode;
        // monitor is not a constructor argument and is always true.
        this.monitor = true;
        this.forceSyncOnFirstStart = forceSyncOnFirstStart;
        // Debug gives level 3 and otherwise 4; this runs on every construction, including each
        // Builder.build call.
        if (this.debug) {
            PatchLogger.LEVEL = 3;
        } else {
            PatchLogger.LEVEL = 4;
        }
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isVerifyProcessName() {
        return verifyProcessName;
    }

    public boolean isVerifyVersionName() {
        return verifyVersionName;
    }

    public boolean isVerifyVersionCode() {
        return verifyVersionCode;
    }

    public boolean forceSyncOnFirstStart() {
        return forceSyncOnFirstStart;
    }

    public boolean isMonitor() {
        return monitor;
    }

    /**
     * Fields left unset stay false, so new Builder().build() turns off debug, all three
     * verifications and the forced first-start sync, yet still sets the log level to 4.
     */
    public static class Builder {
        private boolean debug;
        private boolean verifyProcessName;
        private boolean verifyVersionName;
        private boolean verifyVersionCode;
        private boolean forceSyncOnFirstStart;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder verifyProcessName(boolean verify) {
            this.verifyProcessName = verify;
            return this;
        }

        public Builder verifyVersionName(boolean verify) {
            this.verifyVersionName = verify;
            return this;
        }

        public Builder verifyVersionCode(boolean verify) {
            this.verifyVersionCode = verify;
            return this;
        }

        public Builder forceSyncOnFirstStart(boolean force) {
            this.forceSyncOnFirstStart = force;
            return this;
        }

        /**
         * Each call makes a new PatchConfig from the current builder values, so one Builder can
         * produce several configs.
         */
        public PatchConfig build() {
            return new PatchConfig(this.debug, this.verifyProcessName, this.verifyVersionName, this.verifyVersionCode, this.forceSyncOnFirstStart);
        }

    }

}
