package com.norvarel.qukan;

import android.support.annotation.NonNull;

import com.norvarel.framework.core.utils.ProcessUtil;
import com.norvarel.qukan.app.BaseApplication;
import com.norvarel.qukan.app.BaseCompContext;
import com.norvarel.qukan.utils.KeepAttr;

import java.util.HashSet;
import java.util.Set;

/**
 * Adds process awareness to BaseCompContext. The process name is read from the host application,
 * and tag sets are built that name the current process in several forms. One tag set is computed
 * on first use and shared.
 */
public abstract class QkBaseCompContext<CA extends BaseApplication, T extends BuildProps> extends BaseCompContext<CA, T> implements KeepAttr {
    public QkBaseCompContext(String componentName, final String componentVersion) {
        super(componentName, componentVersion);

    }

    @Override public String getProcessName() {
        return ProcessUtil.getProcessName(getSystemApplication());
    }

    /**
     * Static, so the first instance to call currAllProcessTag fixes the tags for every instance in
     * the process.
     */
    private static final HashSet<String> PROCESS_KEYS = new HashSet<>();

    @NonNull
    protected Set<String> currAllProcessTag() {
        // Filled only while empty, so later calls return the same mutable set without recomputing
        // it.
        if (PROCESS_KEYS.isEmpty()) {
            PROCESS_KEYS.addAll(buildProcessTag(getPackageName(), getProcessName()));
        }
        return PROCESS_KEYS;
    }

    @NonNull public static
    Set<String> buildProcessTag(String packageName, String processName) {
        // For package "a.b" and process "a.b:push" this yields {"a.b:push", "*", "push"}. For
        // process "a.b" it yields {"a.b", "*", "main"}.
        HashSet<String> allProcess = new HashSet<>();
        allProcess.add(processName.toLowerCase());
        allProcess.add("*");
        if (processName.contains(":")) {
            try {
                allProcess.add(processName.substring(processName.indexOf(":") + 1).toLowerCase());
            } catch (Throwable expt) {
                expt.printStackTrace();
            }
        }
        // This comparison uses the original case, while the stored tags are lowercased.
        if (packageName.equals(processName)) {
            allProcess.add("main");
        }
        return allProcess;
    }
}
