/*
 * UI helpers for hiding the soft keyboard, locking and unlocking orientation, checking the API
 * level, and converting or merging maps keyed by server.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.model.ServerDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UiUtils {

    public static void hideKeyboard(Context context, View v) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // The flags value 0 requests the default hide behaviour. The method does nothing when
            // no input method service is returned.
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static <T> Map<ServerDto,List<T>> copyToLists(Map<ServerDto,Set<T>> values) {
        Map<ServerDto,List<T>> result = new HashMap<>();
        for (ServerDto prototype : values.keySet()) {
            // Each list follows the iteration order of its source set.
            result.put(prototype,new ArrayList<>(values.get(prototype)));
        }
        return result;
    }

    public static void lockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static boolean isLegacyDevice() {
        // True for Lollipop (API 21) and all earlier versions.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
    }

    public static Map<Integer,Spanned> mergeFormattedValues(Map<ServerDto,Map<Integer,String>> values) {
        // Collects the values of all servers under their common key, keeping insertion order
        Map<Integer,List<String>> groups = new LinkedHashMap<>();
        // Servers {1:"x", 2:"y"} and {1:"z"} give groups {1:["x","z"], 2:["y"]}. Within a key, the
        // order of values follows the iteration order of the outer map.
        for (ServerDto server : values.keySet()) {
            for (Integer key : values.get(server).keySet()) {
                List<String> localValues;
                if (groups.containsKey(key)) {
                    localValues = groups.get(key);
                } else {
                    localValues = new ArrayList<>();
                    groups.put(key,localValues);
                }
                localValues.add(values.get(server).get(key));
            }
        }
        Map<Integer,Spanned> result = new LinkedHashMap<>();
        for (Map.Entry<Integer,List<String>> entry : groups.entrySet()) {
            // Each key is formatted together with its list of values from all the servers.
            result.put(entry.getKey(), AppUtils.formatListHtml(entry.getKey(),entry.getValue()));
        }
        return result;
    }

}
