/*
 * Checks the device for signs of root. isDeviceRooted runs three file and command probes plus a
 * check for known root-manager packages, and returns 1 if any of them hits, else 0. Hits are
 * logged and appended to a static details list that isDeviceRooted clears first, so
 * getDetailString describes the latest run only when called after it. checkRootMethod0 is separate
 * and not part of isDeviceRooted: it asks an emulator class, loaded by name, for its state.
 */
package com.lanridex.starsdk.core.utils;

import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanridex.starsdk.core.StarSDKCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RootDetection {

    private static final String TAG = "RootDetection";
    /**
     * Shared by all calls and not reset by getDetailString.
     */
    private static final List<String> details = new ArrayList<>();

    public static int isDeviceRooted() {
        details.clear();
        Log.d(TAG, "Start isDeviceRooted!!" + StarSDKCore.getInstance()._configData.getAvailable("RECORD_ROOTING_DATA"));
        // 每項檢查都會執行，以便收集所有偵測細節
        boolean isRooted = checkRootMethod1();
        // The check is called before ||, so it runs even when an earlier one already found root;
        // with the operands swapped, || would skip it and its detail.
        isRooted = checkRootMethod2() || isRooted;
        isRooted = checkRootMethod3() || isRooted;
        isRooted = detectMagisk() || isRooted;
        Log.d(TAG, "End isDeviceRooted!!");
        return isRooted ? 1 : 0;

    }

    private static void logAndAddDetail(String message, boolean addToDetails) {
        Log.w(TAG, "RootDetector : " + message);
        if (addToDetails) {
            details.add(message);
        }
    }

    /**
     * Returns 1 if the reported root flag is "1", else 2 if more than one app instance is running,
     * else 0. Root wins, so {"root":"1","appRunningInstanceCount":"3"} gives 1. A missing class,
     * method or key, or JSON that can't be parsed, falls into the empty catch and gives 0.
     */
    public static int checkRootMethod0() {
        int result = 0;
        try {
            // 嘗試載入 NemuInitManager 類別
            Class<?> nemuInitManagerClass = Class.forName("com.mumu.nemuinit.NemuInitManager");

            // 透過反射呼叫靜態方法 getEmulatorStates
            Method method = nemuInitManagerClass.getMethod("getEmulatorStates");
            String root_status_json = (String) method.invoke(null); // 靜態方法, 因此傳 null 作為第一個參數
            if (root_status_json.equals("")) {
                return result;
            }
            JsonElement element = JsonParser.parseString(root_status_json);
            JsonObject j_package = element.getAsJsonObject();
            String root_status = j_package.get("root").getAsString();
            String multiInstance_status = j_package.get("appRunningInstanceCount").getAsString();

            if (root_status.equals("1")) {
                result = 1;
            } else if (Integer.parseInt(multiInstance_status) > 1) {
                result = 2;
            }

        } catch (Exception e) {
        }
        return result;
    }

    // 檢查多個常見的 Root 權限文件
    private static boolean checkRootMethod1() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};

        // Stops at the first readable path. An exception also stops the loop, leaving later paths
        // unchecked, and is logged without being added to details.
        for (String path : paths) {
            try {
                File file = new File(path);
                if (file.exists() && file.canRead()) {
                    logAndAddDetail("Root file found: " + path, true);
                    return true;
                }
            } catch (SecurityException e) {
                logAndAddDetail("Permission issue while checking file: " + e.getMessage(), false);
                break;
            } catch (Exception e) {
                logAndAddDetail("Unknown error occurred: " + e.getMessage(), false);
                break;
            }
        }
        return false;
    }

    // 檢查是否可以執行 'su' 命令
    private static boolean checkRootMethod2() {
        Process process = null;
        try {
            // 使用 'which' 指令檢查 'su' 是否存在
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Any output line from which means su is on the PATH; no output means it is absent.
            if (in.readLine() == null) {
                return false;
            }
            logAndAddDetail("su command found on rooted device", true);
            return true;
        } catch (SecurityException e) {
            logAndAddDetail("Permission denied for executing command: " + e.getMessage(), false);
        } catch (Exception e) {
            logAndAddDetail("Error while executing command: " + e.getMessage(), false);
        } finally {
            if (process != null) {
                // The child process is destroyed on every exit path, including the early returns.
                process.destroy();
            }
        }
        return false;
    }

    // 檢查 Superuser.apk 或 su 文件是否存在
    private static boolean checkRootMethod3() {
        try {
            File file1 = new File("/system/app/Superuser.apk");
            File file2 = new File("/system/bin/su");

            // These paths also appear in checkRootMethod1, so one file can yield two details.
            if ((file1.exists() && file1.canRead()) || (file2.exists() && file2.canRead())) {
                logAndAddDetail("su file found on rooted device ", true);
                return true;
            }

        } catch (SecurityException e) {
            logAndAddDetail("Permission issue while checking root files: " + e.getMessage(), false);
        } catch (Exception e) {
            logAndAddDetail("Unknown error occurred: " + e.getMessage(), false);
        }
        return false;
    }

    // 檢測 Magisk 等 Root 權限管理工具
    private static boolean detectMagisk() {
        // 檢查 Root 管理應用是否安裝
        String[] magiskPackages = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
                "com.koushikdutta.superuser", "com.noshufou.android.su"};
        for (String packageName : magiskPackages) {
            if (isPackageInstalled(packageName)) {
                logAndAddDetail("Root bypass app found: " + packageName, true);
                return true;
            }
        }
        return false;
    }

    // 檢查指定套件是否安裝
    private static boolean isPackageInstalled(String packageName) {
        try {
            // Only NameNotFoundException is caught; a lookup that returns counts as installed.
            StarSDKCore.getInstance().getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 判定是否被 Root
    public static void checkRootStatus() {
        // Only logs the outcome, though it also refreshes the details list as a side effect.
        if (isDeviceRooted() != 0) {
            Log.i(TAG, "Device is rooted or has Magisk root bypass installed.");
        } else {
            Log.i(TAG, "Device is not rooted.");
        }
    }

    // 獲取詳細資訊
    public static String getDetailString() {
        // Each detail is followed by a newline, including the last; with no hits a fixed sentence
        // is returned instead.
        if (details.isEmpty()) return "No root related detection.";
        StringBuilder sb = new StringBuilder();
        for (String detail : details) {
            sb.append(detail).append("\n");
        }
        return sb.toString();
    }
}
