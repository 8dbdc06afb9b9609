/*
 * Puts an explanation dialog in front of Android runtime permission requests and suppresses repeat
 * prompts. Each public entry point first checks whether the permission is already held. It then
 * consults a process-wide list and a persisted per-permission flag, and shows the dialog only if
 * neither blocks it. A positive click records the permission and asks the system through the
 * activity, a support fragment, a platform fragment or a headless PermissionFragment. Results come
 * back through the caller's listener or the host's onRequestPermissionsResult, keyed by
 * requestCode.
 */
package com.norvarel.qkbase.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qkui.dialog.callback.IDialogNormalListener;
import com.norvarel.qukan.pop.DialogManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    /**
     * Permissions the user has agreed to in the explain dialog during this process. The list is
     * static and nothing here clears it, so for the rest of the process a later call that finds
     * such a permission still not granted reports denial at once without showing anything.
     */
    private static final List<String> deniedPermissions = new ArrayList<>(10);

    /**
     * Records the permission twice: in the in-memory list, where a duplicate is kept only once,
     * and as a persisted int 1 keyed by the permission name, which foreverDenied reads back in
     * later processes. A null or empty name is ignored.
     */
    private static void addDeniedPermission(Activity activity, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        if (!deniedPermissions.contains(permission)) {
            deniedPermissions.add(permission);
        }
        PreferenceUtil.putInt(activity, permission, 1);
    }

    /**
     * Returns with no callback if activity is null or the permission is already held. The checks
     * then run in order: in-memory list, persisted flag with the rationale check, and finally the
     * dialog. Either block reports onPermissionDenied.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode, PermissionExplainLitener litener) {
        if (activity == null || checkPermission(activity, permission)) {
            return;
        }

        if (deniedPermissions.contains(permission)) {
            if (litener != null) {
                litener.onPermissionDenied(permission);
            }
            return;
        }

        boolean denied = foreverDenied(activity, permission);
        if (denied) {
            if (litener != null) {
                litener.onPermissionDenied(permission);
            }
            return;
        }

        realRequestPermission(activity, permission, requestCode, litener);
    }

    /**
     * Same flow as the Activity requestPermission, except that a persisted forever-denied state is
     * reported through onPermissionForeverDenied. A block from the in-memory list still reports
     * onPermissionDenied.
     */
    public static void forceRequestPermission(Activity activity, String permission, int requestCode, ForeverPermissionExplainLitener litener) {
        if (activity == null || checkPermission(activity, permission)) {
            return;
        }

        if (deniedPermissions.contains(permission)) {
            if (litener != null) {
                litener.onPermissionDenied(permission);
            }
            return;
        }

        boolean denied = foreverDenied(activity, permission);
        if (denied) {
            if (litener != null) {
                litener.onPermissionForeverDenied(permission);
            }
            return;
        }

        // litener has the static type ForeverPermissionExplainLitener, so this resolves to the
        // overload that also calls onPermissionAllow.
        realRequestPermission(activity, permission, requestCode, litener);
    }

    /**
     * True only when the stored flag is 1, meaning the permission was asked before, and the system
     * no longer asks for a rationale. Example: a permission never asked has no flag of 1, so
     * false. After one plain refusal the rationale check is true, so false again. After the user
     * blocks further prompts the rationale check is false, so true.
     */
    private static boolean foreverDenied(Activity activity, String permission) {
        int foreverDenied = PreferenceUtil.getInt(activity, permission);
        if (foreverDenied == 1 && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return true;
        }
        return false;
    }

    /**
     * A positive click marks the permission as asked, calls onPermissionAllow, then asks the
     * system; the result reaches the activity's onRequestPermissionsResult with requestCode. A
     * negative click reports onPermissionDenied and never reaches the system.
     */
    private static void realRequestPermission(final Activity activity, final String permission, final int requestCode, final ForeverPermissionExplainLitener listener) {
        final PermissionExplainDialog dialog = new PermissionExplainDialog(activity, permission);
        dialog.setListener(new IDialogNormalListener() {
            @Override
            public void onPositiveClick(DialogInterface dialogInterface, TextView view) {
                try {
                    addDeniedPermission(activity, permission);
                    if (listener != null) {
                        listener.onPermissionAllow(permission);
                    }
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                } catch (Exception e) {
                }
                // The dismiss sits outside the try, so the dialog closes even if the request
                // throws.
                dialogInterface.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialogInterface, TextView view) {
                if (listener != null) {
                    listener.onPermissionDenied(permission);
                }
                dialogInterface.dismiss();
            }
        });
        DialogManager.showDialog(activity, dialog);
    }

    /**
     * Same dialog flow without onPermissionAllow: a positive click tells the listener nothing, so
     * the outcome is seen only in the activity's permission-result callback.
     */
    private static void realRequestPermission(final Activity activity, final String permission, final int requestCode, final PermissionExplainLitener listener) {
        final PermissionExplainDialog dialog = new PermissionExplainDialog(activity, permission);
        dialog.setListener(new IDialogNormalListener() {
            @Override
            public void onPositiveClick(DialogInterface dialogInterface, TextView view) {
                try {
                    addDeniedPermission(activity, permission);
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                } catch (Exception e) {
                }
                dialogInterface.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialogInterface, TextView view) {
                if (listener != null) {
                    listener.onPermissionDenied(permission);
                }
                dialogInterface.dismiss();
            }
        });
        DialogManager.showDialog(activity, dialog);
    }

    /**
     * Delegates to the FragmentActivity overload using the fragment's host; a fragment with no
     * activity makes this a silent no-op.
     */
    public static void requestPermission(Fragment fragment, String permission, PermissionRequestListener listener) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        requestPermission(activity, permission, listener);
    }

    /**
     * Unlike the explain-listener variants, an already held permission calls grant. Apart from a
     * null activity, every path ends in grant or denied.
     */
    public static void requestPermission(FragmentActivity activity, String permission, PermissionRequestListener listener) {
        if (activity == null) {
            return;
        }

        if (checkPermission(activity, permission)) {
            if (listener != null) {
                listener.grant();
            }
            return;
        }

        if (deniedPermissions.contains(permission)) {
            if (listener != null) {
                listener.denied();
            }
            return;
        }

        boolean denied = foreverDenied(activity, permission);
        if (denied) {
            if (listener != null) {
                listener.denied();
            }
            return;
        }

        realRequestPermission(activity, permission, listener);
    }

    /**
     * A positive click adds a headless PermissionFragment under the tag requestPermission, and
     * that fragment makes the system request. Its grant or denied callback forwards to listener
     * and then removes the fragment by the same tag.
     */
    private static void realRequestPermission(final FragmentActivity activity, final String permission, final PermissionRequestListener listener) {
        final PermissionExplainDialog dialog = new PermissionExplainDialog(activity, permission);
        dialog.setListener(new IDialogNormalListener() {
            @Override
            public void onPositiveClick(DialogInterface dialogInterface, TextView view) {
                addDeniedPermission(activity, permission);
                PermissionFragment fragment = PermissionFragment.instance(permission, new PermissionRequestListener() {
                    @Override
                    public void grant() {
                        if (listener != null) {
                            listener.grant();
                        }
                        removeFragment(activity.getSupportFragmentManager());
                    }

                    @Override
                    public void denied() {
                        if (listener != null) {
                            listener.denied();
                        }
                        removeFragment(activity.getSupportFragmentManager());
                    }
                });
                // commitAllowingStateLoss lets the transaction go through even after the activity
                // has saved its state, where a plain commit would throw.
                activity.getSupportFragmentManager().beginTransaction().add(fragment, "requestPermission").commitAllowingStateLoss();
                dialogInterface.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialogInterface, TextView view) {
                if (listener != null) {
                    listener.denied();
                }
                dialogInterface.dismiss();
            }
        });
        DialogManager.showDialog(activity, dialog);
    }

    /**
     * Does nothing if the manager is null or no fragment with that tag is found.
     */
    private static void removeFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag("requestPermission");
        if (fragment == null) {
            return;
        }
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Support-fragment variant with the same checks as the Activity version; grant state and the
     * persisted flag are read through the host activity.
     */
    public static void requestPermission(final Fragment fragment, String permission, final int requestCode, PermissionExplainLitener litener) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (checkPermission(fragment.getActivity(), permission)) {
            return;
        }

        if (deniedPermissions.contains(permission)) {
            if (litener != null) {
                litener.onPermissionDenied(permission);
            }
            return;
        }

        boolean denied = foreverDenied(fragment.getActivity(), permission);
        if (denied) {
            if (litener != null) {
                litener.onPermissionDenied(permission);
            }
            return;
        }
        realRequestPermission(fragment, permission, requestCode, litener);
    }

    /**
     * The request goes through the fragment, so the result reaches the fragment's
     * onRequestPermissionsResult with requestCode. The permission is recorded before the try, so
     * it is marked even if the request throws.
     */
    private static void realRequestPermission(final Fragment fragment, final String permission, final int requestCode, final PermissionExplainLitener listener) {
        final PermissionExplainDialog dialog = new PermissionExplainDialog(fragment.getActivity(), permission);
        dialog.setListener(new IDialogNormalListener() {
            @Override
            public void onPositiveClick(DialogInterface dialogInterface, TextView view) {
                addDeniedPermission(fragment.getActivity(), permission);
                try {
                    fragment.requestPermissions(new String[]{permission}, requestCode);
                } catch (Exception e) {
                }
                dialogInterface.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialogInterface, TextView view) {
                if (listener != null) {
                    listener.onPermissionDenied(permission);
                }
                dialogInterface.dismiss();
            }
        });
        DialogManager.showDialog(fragment.getActivity(), dialog);
    }

    /**
     * Platform-fragment variant that consults only the in-memory list and skips the persisted-flag
     * check. Its positive click records nothing, so repeated calls keep showing the dialog until
     * the permission is held.
     */
    public static void requestPermission(final android.app.Fragment fragment, String permission, final int requestCode, final PermissionExplainLitener listener) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (checkPermission(fragment.getActivity(), permission)) {
            return;
        }
        if (deniedPermissions.contains(permission)) {
            if (listener != null) {
                listener.onPermissionDenied(permission);
            }
            return;
        }
        final PermissionExplainDialog dialog = new PermissionExplainDialog(fragment.getActivity(), permission);
        dialog.setListener(new IDialogNormalListener() {
            // android.app.Fragment.requestPermissions exists only from API 23, hence the
            // annotation.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onPositiveClick(DialogInterface dialogInterface, TextView view) {
                try {
                    fragment.requestPermissions(new String[]{permission}, requestCode);
                } catch (Exception e) {
                }
                dialogInterface.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialogInterface, TextView view) {
                if (listener != null) {
                    listener.onPermissionDenied(permission);
                }
                dialogInterface.dismiss();
            }
        });
        DialogManager.showDialog(fragment.getActivity(), dialog);
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true. Otherwise a
     * target SDK of 23 or higher reads the plain grant state, and lower targets use
     * PermissionChecker, which also considers app-op state. Example: an API 30 device with target
     * 22 takes the second branch.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }
        int targetSdkVersion = getTargetSdkVersion(context);
        boolean hasPermission;
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            hasPermission = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        } else {
            hasPermission = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    /**
     * Reads this app's own targetSdkVersion. If the lookup fails it returns 0, which sends
     * checkPermission down the PermissionChecker branch.
     */
    private static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }
}
