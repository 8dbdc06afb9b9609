/*
 * Parses an APK file into a framework PackageParser.Package by picking one strategy from the
 * VersionUtils checks, tested from the newest release down. The Q path sets the parser's private
 * mCallback field by reflection to a FakePackageParseCallbackImp built from the context's
 * PackageManager, then parses. The Pie, Nougat and Lollipop paths use the no-argument constructor
 * and the two-argument parsePackage, and they ignore the context. The oldest path finds a
 * path-taking constructor and a four-argument parsePackage by reflection, and it uses the context
 * only for display metrics.
 */
package com.norvarel.qukan.plugin.framework.apk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;

import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.framework.fake.FakePackageParseCallbackImp;
import com.norvarel.qukan.plugin.utils.Reflector;
import com.norvarel.qukan.plugin.utils.VersionUtils;

import java.io.File;

public final class PackageParserCompat {

    public static final boolean PLUGIN_SIGNED = false;

    /**
     * The flags go unchanged to the framework parser, and its result is returned as is. The checks
     * run in this order, so a device that passes several of them takes the first match.
     */
    public static final PackageParser.Package parsePackage(Context context, File packageFile, int flags) throws LoadException {
        PackageParser.Package pkg = null;
        try {
            if (VersionUtils.hasQ()){
                pkg = PackageParserQPreview.parsePackage(context, packageFile, flags);
            }else if (VersionUtils.hasPie()) {
                pkg = PackageParserPPreview.parsePackage(context, packageFile, flags);
            } else {
                if (VersionUtils.hasNougat()) {
                    pkg = PackageParserV24.parsePackage(context, packageFile, flags);
                } else {
                    if (VersionUtils.hasLOLLIPOP()) {
                        pkg = PackageParserLollipop.parsePackage(context, packageFile, flags);
                    } else {
                        pkg = PackageParserLegacy.parsePackage(context, packageFile, flags);
                    }
                }
            }
        } catch (Exception e) {
            // Checked, runtime and reflective failures from every branch all reach the caller as
            // one LoadException type, and the original exception is kept as the cause.
            throw new LoadException("error", e);
        }
        return pkg;
    }

    private static final class PackageParserQPreview {
        public static PackageParser.Package parsePackage(Context context, File packageFile, int flags) throws Exception {
            PackageParser packageParser = new PackageParser();
            PackageManager packageManager = context.getPackageManager();
            // This must happen before parsePackage is called on this same instance, or the parse
            // would run without the substituted callback.
            Reflector.on(PackageParser.class)
                    .field("mCallback")
                    .set(packageParser,new FakePackageParseCallbackImp(packageManager));

            PackageParser.Package aPackage = packageParser.parsePackage(packageFile, flags);
            return aPackage;
        }
    }

    private static final class PackageParserPPreview {
        static final PackageParser.Package parsePackage(Context context, File packageFile, int flags) throws Exception {
            PackageParser packageParser = new PackageParser();
            PackageParser.Package result = packageParser.parsePackage(packageFile, flags);
            return result;
        }
    }

    private static final class PackageParserV24 {
        static final PackageParser.Package parsePackage(Context context, File packageFile, int flags) throws Exception {
            PackageParser packageParser = new PackageParser();
            PackageParser.Package result = packageParser.parsePackage(packageFile, flags);
            return result;
        }
    }

    private static final class PackageParserLollipop {
        static final PackageParser.Package parsePackage(Context context, File packageFile, int flags) throws Exception {
            PackageParser packageParser = new PackageParser();
            PackageParser.Package result = packageParser.parsePackage(packageFile, flags);
            return result;
        }
    }

    private static final class PackageParserLegacy {
        static final PackageParser.Package parsePackage(Context context, File packageFile, int flags) throws Exception {
            // The constructor that takes a String is looked up at run time, and the archive's
            // absolute path is passed to it. A missing constructor throws here and is wrapped by
            // the outer catch.
            PackageParser packageParser = PackageParser.class.getConstructor(String.class).newInstance(packageFile.getAbsolutePath());
            // The four-argument overload takes the file, its path, the screen's DisplayMetrics and
            // the flags. Because invoke returns Object, the result is cast back to Package.
            PackageParser.Package result = (PackageParser.Package) PackageParser.class.getMethod("parsePackage", File.class, String.class, android.util.DisplayMetrics.class, int.class).invoke(packageParser, packageFile, packageFile.getAbsolutePath(), context.getResources().getDisplayMetrics(), flags);
            return result;
        }
    }

}
