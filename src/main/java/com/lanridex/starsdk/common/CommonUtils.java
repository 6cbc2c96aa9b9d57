/*
 * Holds static helpers: dp and px conversion based on display density, a guard that turns null
 * into an empty string, and a heuristic emulator check. isEmulator ORs six private probes. They
 * look at Build fields, the CPU text from /proc/cpuinfo, whether fixed device paths exist, the ABI
 * list, and this process's memory maps. The probes share only the two static path arrays and keep
 * no state between calls. Each probe that touches files or a process catches its I/O errors and
 * then reports false.
 */
package com.lanridex.starsdk.common;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommonUtils {
    /**
     * Paths that checkPipes1 tests for existence; any one existing path is enough to return true.
     */
    private static String[] known_pipes = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
    };
    /**
     * Second path list, read the same way by checkPipes2.
     */
    private static String[] known_pipes2 = {
            "/data/local/cfg-izdnz/app_arch_list",
            "/system/vendor/firmware_mnt/izdnz/app_arch_list"
    };
    /**
     * Rounds to nearest by adding 0.5 before the int cast: at density 2.75, 10 dp gives 27.5 + 0.5
     * = 28. If reading the display metrics throws, for example with a null context, the input is
     * truncated as if density were 1.
     */
    public static int dp2px(Context c, float dpVal) {
        int result;
        try {
            result = (int) (dpVal * c.getResources().getDisplayMetrics().density + 0.5f);
        } catch (Exception e) {
            result = (int)dpVal;
        }
        return result;
    }

    /**
     * Inverse of dp2px with the same round-half-up and fallback: 100 px at density 2.75 gives
     * 36.36 + 0.5, which casts to 36.
     */
    public static int px2dp(Context c, float pxValue) {
        int result;
        try {
            float scale = c.getResources().getDisplayMetrics().density;
            result = (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            result = (int)pxValue;
        }
        return result;
    }

    public static boolean isEmulator(Context context) {
        // The || chain stops at the first probe that returns true. Later probes run only when
        // every earlier one returned false, so the cpuinfo process starts only after the Build
        // field check comes back false.
        return CommonUtils.isFeatures() || CommonUtils.checkIsNotRealPhone() || CommonUtils.checkPipes1() || CommonUtils.isYeshenEmulator() || CommonUtils.checkPipes2() || CommonUtils.checkHoudini();
    }

    /**
     * True when any Build identity field matches a fixed marker. FINGERPRINT is lowercased for the
     * vbox and test-keys checks but matched case-sensitively for the generic prefix.
     */
    private static boolean isFeatures() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }


    /**
     * Searches the lowercased cpuinfo text for two lowercase vendor substrings; the empty string
     * from a failed read yields false.
     */
    private static boolean checkIsNotRealPhone() {
        String cpuInfo = readCpuInfo();
        if ((cpuInfo.contains("intel") || cpuInfo.contains("amd"))) {
            return true;
        }
        return false;
    }

    /**
     * Runs cat on /proc/cpuinfo and joins the output lines without separators. It lowercases the
     * whole text so callers can match lowercase tokens. On IOException the empty initial value is
     * returned.
     */
    private static String readCpuInfo() {
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            process.destroy();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }

    /**
     * Returns true at the first listed path that exists. An exception thrown while checking ends
     * the loop and gives false.
     */
    private static boolean checkPipes1() {
        try {
            for (int i = 0; i < known_pipes.length; i++) {
                String pipe = known_pipes[i];
                File qemu_socket = new File(pipe);
                if (qemu_socket.exists()) {
                    return true;
                }
            }
        } catch (Exception ex){

        }
        return false;
    }

    /**
     * Same loop as checkPipes1, run over known_pipes2.
     */
    private static boolean checkPipes2() {
        try {
            for (int i = 0; i < known_pipes2.length; i++) {
                String pipe = known_pipes2[i];
                File qemu_socket = new File(pipe);
                if (qemu_socket.exists()) {
                    return true;
                }
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Appends a comma after each entry of Build.SUPPORTED_ABIS, so {"x86_64","arm64-v8a"} becomes
     * "x86_64,arm64-v8a,". No ABIs gives an empty string.
     */
    private static String getSupportedAbis() {
        String[] abis = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        for (String str : abis) {
            sb.append(str).append(',');//追加逗号分隔符，便于后续分割提取
        }
        return sb.toString();
    }

    /**
     * True only when the ABI list holds both an x86-family entry and an ARM-family entry. Matching
     * is by substring, so "x86" also hits "x86_64". For example, "x86_64,x86,arm64-v8a," sets both
     * flags and returns true, while "arm64-v8a,armeabi-v7a," returns false.
     */
    private static boolean isYeshenEmulator() {
        boolean result = false;
        String abis=getSupportedAbis();
        if (abis!=null && abis.length()>0) {
            //x86、x86_64
            boolean checkX86 = abis.contains("x86_64")||abis.contains("x86");
            boolean checkArm = abis.contains("armeabi")||abis.contains("armeabi-v7a")||abis.contains("arm64-v8a");
            if (checkX86 && checkArm){//两种同时存在，一般是模拟器
                result = true;
            }
        }
        return result;
    }

    /**
     * Reads this process's /proc/self/maps line by line, looking for libhoudini.so mapped from
     * /system/lib or /system/lib64. Try-with-resources closes the reader, and an IOException gives
     * false.
     */
    private static boolean checkHoudini(){
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("/system/lib/libhoudini.so") || line.contains("/system/lib64/libhoudini.so") ) {
                    return true;
                }
            }
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Returns the empty string for null and any other value unchanged.
     */
    public static String safeString(String value) {
        return value==null?"" :value;
    }

}
