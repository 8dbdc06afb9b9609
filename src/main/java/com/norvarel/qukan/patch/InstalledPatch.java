/*
 * Binds a Patch to the resolver and installer that handled it, plus timing fields that
 * AndPatchProfile reports; type, name and version are read through from the Patch.
 */
package com.norvarel.qukan.patch;

import com.norvarel.qukan.patch.install.multidex.PatchInstaller;
import com.norvarel.qukan.patch.patchresolver.PatchResolver;

import java.io.File;

class InstalledPatch {

    final Patch patch;
    final PatchResolver patchResolver;
    final PatchInstaller patchInstaller;

    /**
     * Each timing stays -1 until assigned, and AndPatchProfile reports that -1 as it is.
     */
    long resolveTimeCost = -1;
    long installTimeCost = -1;
    long resolveTimeCostPure = -1;
    long installTimeCostPure = -1;

    InstalledPatch(Patch patch, PatchResolver resolver, PatchInstaller installer) {
        this.patch = patch;
        this.patchResolver = resolver;
        this.patchInstaller = installer;
    }

    int getType() {
        return patch.getType();
    }

    String getName() {
        return patch.getName();
    }

    String getVersion() {
        return patch.getVersion();
    }

    /**
     * Returns null when there is no resolver instead of failing on the call.
     */
    File getWorkspace() {
        if (patchResolver == null) {
            return null;
        }
        return patchResolver.getCurrWorkSpace();
    }

    @Override
    public String toString() {
        return getName() + ":" + getVersion();
    }

    /**
     * Callback for reporting whether uninstalling a patch succeeded or failed.
     */
    public interface InstalledPatchOperator {

        void onPatchUninstallSuccess(InstalledPatch patch);

        void onPatchUninstallFailed(InstalledPatch patch);

    }

}
