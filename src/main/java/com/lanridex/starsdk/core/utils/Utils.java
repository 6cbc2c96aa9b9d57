/*
 * Static helpers shared across the SDK that read the running app's state through the StarSDKCore
 * singleton: version code, current language, localized strings, preferences, toasts, dialogs and
 * process exit. String lookups go through one shared Resources object that setLocale can swap for
 * a locale-specific one. getString caches results by resource id and setLocale clears that cache,
 * so setLocale must run before any lookup that should appear in the new language. Many methods
 * first check for a missing activity and then only log, return an empty or zero value, or do
 * nothing. Both dialog methods build and show their dialogs inside runOnUiThread callbacks.
 */
package com.lanridex.starsdk.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.Sign;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {

    public static final String TAG = "STAR SDK:UTILS";
    /**
     * Title shown on every dialog from showMessageBox; it stays empty until some caller assigns
     * it.
     */
    public static String m_baseAppName = "";

    /**
     * Cache of resolved strings keyed by resource id. getString fills it and setLocale empties it,
     * so entries from the previous locale are never returned after a switch.
     */
    private static final Map<Integer, String> idToStringMap = new HashMap<>();
    /**
     * Language and country from the last setLocale call; they start as auto and an empty country.
     */
    private static String m_language = "auto";
    private static String m_country = "";
    /**
     * Resources used for all string lookups. setLocale replaces it, and getString and
     * getOrientation fill it lazily from the application context when it is still null.
     */
    private static Resources _resource = null;

    public static AlertDialog m_maintenance_dialog = null;
    /**
     * Most recent box built by showMessageBox; each call overwrites it, so only the newest dialog
     * is reachable here.
     */
    public static android.app.AlertDialog m_nomal_dialog = null;

    /**
     * Callbacks for showMessageBox buttons: onOK for the positive button, and onCancel for the
     * neutral button that the OK_CANCEL type adds.
     */
    public static interface MessageBoxListener {
        void onOK();

        void onCancel();
    }

    public static enum MESSAGEBOX_TYPE {
        OK,
        OK_CANCEL,
    }

    /**
     * Returns 0 when the core has no context or the package lookup fails, so 0 means unknown
     * rather than a real version.
     */
    public static long getVersionCode() {
        if (StarSDKCore.getInstance().getContext() == null) {
            return 0;
        }

        PackageManager pacMan = StarSDKCore.getInstance().getContext().getPackageManager();
        long result = 0;

        try {
            String packageName = StarSDKCore.getInstance().getContext().getPackageName();

            PackageInfo info = pacMan.getPackageInfo(packageName, 0);

            // From Android P the long code is read, which also carries the major version in its
            // upper 32 bits; older releases only expose the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                result = info.getLongVersionCode();
            } else {
                result = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String GetLanguage() {
        if (StarSDKCore.getInstance().getActivity() == null) return "";
        Configuration config;
        LocaleList languages;
        Locale current;

        // Prefers the configuration of the Resources set by setLocale, so after setLocale("fr",
        // "FR") this reports fr-FR rather than the device language.
        if (_resource != null) {
            config = _resource.getConfiguration();
        } else {
            config = StarSDKCore.getInstance().getActivity().getResources().getConfiguration();
        }
        languages = config.getLocales();
        // Only the first, highest-priority locale is used; its BCP 47 tag, such as en-US, is both
        // logged and returned.
        current = languages.get(0);
        Log.d(TAG, "Lang:" + current.toLanguageTag());
        return current.toLanguageTag();
    }

    /**
     * Single OK button with no listener, so closing the box triggers nothing.
     */
    public static void showMessageBox(String sMessage)
    {
        showMessageBox(sMessage, null, MESSAGEBOX_TYPE.OK);
    }

    public static void showMessageBox(final String sMessage, final MessageBoxListener listener, final MESSAGEBOX_TYPE type)
    {
        // Without an activity the message only reaches the log and the listener is never called.
        if (StarSDKCore.getInstance().getActivity()==null)
        {
            Log.d(TAG, sMessage);
            return;
        }

        // AlertDialog must be built and shown on the UI thread, so the whole build is posted
        // there; callers may be on any thread.
        StarSDKCore.getInstance().runOnUiThread(() -> {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(StarSDKCore.getInstance().getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);

            // The box is not cancelable, so the back key and outside taps do not close it; only
            // its buttons do.
            dialog.setMessage(sMessage).setCancelable(false)
                    .setTitle(m_baseAppName)
                    .setPositiveButton(Utils.getString(R.string.ids_dialog_ok), (dialog1, id) -> {

                        if (listener != null)
                        {
                            listener.onOK();
                        }
                    });

            // Cancel goes in the neutral slot, not the negative one, and maps to
            // listener.onCancel.
            if (type== MESSAGEBOX_TYPE.OK_CANCEL)
            {
                dialog.setNeutralButton(Utils.getString( R.string.ids_dialog_cancel), (dialog12, which) -> {
                    if (listener != null)
                    {
                        listener.onCancel();
                    }
                });
            }

            m_nomal_dialog = dialog.create();
            m_nomal_dialog.show();
        }, 0);
    }

    /**
     * Only the top level of the assets folder is listed, so a name inside a subfolder such as
     * fonts/a.ttf is never matched; a listing error is printed and reported as false.
     */
    public static boolean checkAssetFileExists(Context context, String filename) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] assetList = assetManager.list("");
            for (String asset : assetList) {
                if (asset.equals(filename)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A case-insensitive auto restores the application's own Resources. Any other value builds a
     * configuration context for lang and country and uses its Resources for later lookups.
     */
    public static void setLocale(String lang,String country) {
        if (StarSDKCore.getInstance().getActivity() == null) {
            return;
        }

        if (lang.equalsIgnoreCase("auto")) {
            _resource = StarSDKCore.getInstance().getActivity().getApplicationContext().getResources();
        } else {
            Locale targetLocale = new Locale(lang, country);
            // The application configuration is copied before setLocale is applied, so the app's
            // live configuration object is left unchanged.
            Configuration config = new Configuration(StarSDKCore.getInstance().getActivity().getApplicationContext().getResources().getConfiguration());
            config.setLocale(targetLocale);
            Context context = StarSDKCore.getInstance().getActivity().getApplicationContext().createConfigurationContext(config);
            // If no context comes back, the previous Resources stay in use, yet the language
            // fields and the cache below are still updated.
            if (context != null) {
                _resource = context.getResources();
            }
        }
        m_language = lang;
        m_country = country;
        Log.d(TAG, "Resource:" + _resource);
        // Clearing the cache makes the next getString resolve again through the new Resources.
        idToStringMap.clear();
    }

    /**
     * Resolves a string through the shared Resources, filling that from the activity on first use,
     * then memoizes the result by id.
     */
    public static String getString(int aResId) {
        if (_resource == null) {
            // 최초 한번 안드로이드 시스템 서비스 정보를 얻어오도록 한다
            _resource = StarSDKCore.getInstance().getActivity() == null ? null : StarSDKCore.getInstance().getActivity().getApplicationContext().getResources();
            // With no activity yet, a placeholder naming the id is returned and nothing is cached,
            // so a later call after init tries again.
            if (_resource == null) return "STARSDK NOT INIT! #message" + aResId;
        }
        // A hit skips Resources entirely, which is why setLocale has to clear this map.
        if (idToStringMap.containsKey(aResId)) {
            return idToStringMap.get(aResId);
        }

        String strResource = "";

        try {
            strResource = _resource.getString(aResId);
            Log.d(TAG, "Text:" + _resource);
            idToStringMap.put(aResId, strResource);
        } catch (Resources.NotFoundException exception) {
            // Missing ids are not cached, so each lookup logs the error again and returns a text
            // naming the id.
            Log.e(TAG, "String resource not found for ID: " + aResId);
            return "String resource not found for ID: " + aResId;
        }

        return strResource;
    }

    public static void savePreferenceData(String key, String value) {
        if (StarSDKCore.getInstance().getActivity() == null) {
            Log.e("DEVBASE:COMMON","Devbase is not init");
            return;
        }
        // The preference file name is the project id plus _SETTING, so each project keeps its own
        // private store.
        SharedPreferences pref = StarSDKCore.getInstance().getActivity().getSharedPreferences(StarSDKCore.getInstance().getProjectId() + "_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // apply returns at once and writes to disk in the background; the new value is already
        // visible to getPreferences in memory.
        editor.apply();
    }

    /**
     * value is the default returned when key is absent; without an activity an empty string is
     * returned instead of that default.
     */
    public static String getPreferences(String key, String value) {
        if (StarSDKCore.getInstance().getActivity() == null) {
            Log.e("DEVBASE:COMMON","Devbase is not init");
            return "";
        }
        return StarSDKCore.getInstance().getActivity().getSharedPreferences(StarSDKCore.getInstance().getProjectId() + "_SETTING", Context.MODE_PRIVATE)
                .getString(key, value);
    }

    public static int  getOrientation() {
        // Shares the Resources used by getString, filling it from the activity when it is still
        // null.
        if (_resource == null) _resource = StarSDKCore.getInstance().getActivity().getApplicationContext().getResources();
        // Returns the Configuration orientation constant, for example ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        return _resource.getConfiguration().orientation;
    }

    /**
     * Goes through getString, so the toast text follows any locale set by setLocale and comes from
     * the string cache.
     */
    public static void showToast(int resId){
        showToast(getString(resId));
    }

    public static void showToast(String msg){
        // Without an activity the text is only logged as an error.
        if (StarSDKCore.getInstance().getActivity() == null){
            Log.e("DEVBASE::COMM",msg);
            return;
        }
        Toast.makeText(StarSDKCore.getInstance().getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters; the input is encoded with the
     * platform default charset before hashing.
     */
    public static String md5(String str) {
        byte[] md5Bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            md5Bytes = md.digest();
            StringBuilder hexValue = new StringBuilder();
            for (byte md5Byte : md5Bytes) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString
                // gives ff instead of ffffffff.
                int val = md5Byte & 0xFF;
                String hex = Integer.toHexString(val);
                // toHexString drops the leading zero, so a byte of 0x0A gives a and is padded to
                // 0a to keep two characters per byte.
                if (hex.length() == 1) {
                    hexValue.append('0');
                }
                hexValue.append(hex);
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns an empty string if no MD5 provider is available.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Finishes every activity in the current task affinity, then ends the process; nothing after
     * System.exit runs.
     */
    public static void quitApplication() {
        ActivityCompat.finishAffinity(StarSDKCore.getInstance().getActivity());
        System.exit(0);
    }

    /**
     * errorDesc is parsed as a JSON maintenance payload with a title, a message and a buttons
     * array; each button's type decides what a tap does.
     */
    public static void showMaintenanceMessage(final String errorDesc) {
        StarSDKCore.getInstance().runOnUiThread(new Runnable() {
            final String TAG = "DEVBASE::COMM";

            @Override
            public void run() {
                Gson gson = new GsonBuilder().create();

                Sign.MaintenanceData data;

                try {
                    data = gson.fromJson(errorDesc, Sign.MaintenanceData.class);
                    // Gson returns null for empty input, so that case is routed into the same
                    // fallback as malformed JSON.
                    if (data == null) throw new JsonSyntaxException("maintenance text is empty");
                    Log.d(TAG, String.valueOf(data.message));
                } catch (JsonSyntaxException ex) {
                    // Any parse failure falls back to a plain message box with a fixed notice and
                    // a single OK button.
                    showMessageBox("잠시 서버 점검중입니다.");
                    return;
                }

                android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(StarSDKCore.getInstance().getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
                dialog.setTitle(data.title);
                dialog.setMessage(data.message);

                // One listener serves all three buttons and tells them apart by the which value.
                DialogInterface.OnClickListener listener = (dialog12, arg1) -> {
                    int clickedIndex = arg1; // -1 is button 0, -2 is button 1, -3 is button 2

                    // Negating and subtracting one maps which to an array index: for example, -2
                    // becomes 2 and then 1, selecting buttons[1]. Results outside 0 to 2 are
                    // clamped.
                    clickedIndex *= -1;
                    clickedIndex -= 1;
                    if (clickedIndex < 0)
                        clickedIndex = 0;
                    if (clickedIndex > 2)
                        clickedIndex = 2;

                    Log.d(TAG, clickedIndex + "BUTTON");

                    final Sign.ButtonData buttondata = data.buttons[clickedIndex];
                    try {
                        // update opens the google link and url opens value, and both then quit;
                        // exit quits at once; any other type just lets the dialog close. If no app
                        // can handle the link, the caught exception skips quitApplication and the
                        // app keeps running.
                        switch (buttondata.type) {
                            case "update":
                                StarSDKCore.getInstance().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buttondata.google)));

                                quitApplication();
                                break;

                            case "url":
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buttondata.value));
                                StarSDKCore.getInstance().getActivity().startActivity(intent);

                                quitApplication();
                                break;

                            case "exit":
                                quitApplication();
                                break;
                        }
                    } catch (ActivityNotFoundException anfe) {

                    }
                };

                // Buttons are assigned in array order to the positive, negative and neutral slots;
                // a fourth or later entry matches no case and is never shown.
                int index = 0;
                for (Sign.ButtonData btndata : data.buttons) {
                    switch (index) {
                        case 0:
                            dialog.setPositiveButton(btndata.msg, listener);
                            break;
                        case 1:
                            dialog.setNegativeButton(btndata.msg, listener);
                            break;
                        case 2:
                            dialog.setNeutralButton(btndata.msg, listener);
                            break;
                    }
                    index++;
                }

                dialog.create().show();
            }
        });
    }
}
