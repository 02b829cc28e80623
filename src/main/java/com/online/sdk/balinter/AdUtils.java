// Small helpers shared by the ad classes: list checks, id parsing, package checks and log filtering.
package com.online.sdk.balinter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.online.sdk.gp.SDKData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Splits at '|', keeping empty parts: "slot|" gives {"slot", ""} and "a|b|c" gives three
     * parts. A string without '|' gives one part.
     */
    public static String[] splitSlotApp(String slotApp) {
        return slotApp.split("\\|", -1);
    }

    public static String normalizeId(String id) {
        if (id == null) {
            return "";
        }
        return id.trim();
    }

    /**
     * Returns a new list of at most n items of the given list, in random order. The given list is
     * not changed.
     */
    public static List<SDKData> pickRandom(List<SDKData> list, int n) {
        List<SDKData> copy = new ArrayList<SDKData>(list);
        Collections.shuffle(copy);
        int count = Math.max(0, Math.min(n, copy.size()));
        return new ArrayList<SDKData>(copy.subList(0, count));
    }

    /**
     * The package names of the installed packages. Empty when they can't be read.
     */
    public static List<String> getPackageNames(Context context) {
        List<String> names = new ArrayList<String>();
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                names.add(packages.get(i).packageName);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return names;
    }

    /**
     * The app never advertises itself.
     */
    public static boolean shouldSkip(Context context, String pname) {
        return context.getPackageName().equals(pname);
    }

    /**
     * True when pname is one of the non-empty pp_only items and is installed.
     */
    public static boolean matchesPpOnly(String pname, List<String> installed, String[] ppOnlyItems) {
        if (ppOnlyItems == null || installed == null) {
            return false;
        }
        for (int i = 0; i < ppOnlyItems.length; i++) {
            String item = ppOnlyItems[i];
            if (!TextUtils.isEmpty(item) && item.equals(pname)) {
                return installed.contains(pname);
            }
        }
        return false;
    }

    /**
     * Only "show", "click" and "install" entries naming a package are logged.
     */
    public static boolean shouldSkipLog(Context context, String action, SDKData data) {
        if (TextUtils.isEmpty(data.getPname())) {
            return true;
        }
        return !("show".equals(action) || "click".equals(action) || "install".equals(action));
    }

    /**
     * From Android 10 (API 29) an app can't read a hardware id, so the id sent is masked.
     */
    public static boolean shouldMaskDeviceId(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
