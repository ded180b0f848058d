/*
 * Lets the web layer check whether the app is exempt from Android battery optimizations, and ask
 * the user to grant that exemption through a system dialog. The request launches an activity for
 * result, and its callback resolves the original call once the dialog closes. Below Android 6.0
 * (API level M), check reports exemption and the request resolves at once.
 */
package com.beldeto.cogni;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

@CapacitorPlugin(
        permissions = {@Permission(strings = {Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS})}
)
public class BatteryOptimizationPlugin extends Plugin {

    @PluginMethod
    public void check(PluginCall call) {
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        JSObject response = new JSObject();

        // isIgnoringBatteryOptimizations exists only from API level M, so this guard keeps older
        // devices from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // a missing PowerManager is reported as ignoring optimizations
            response.put("isIgnoringBatteryOptimizations", powerManager == null || powerManager.isIgnoringBatteryOptimizations(getActivity().getPackageName()));
        } else {
            // there is no support for lower versions of android, so this is essentially a no-op
            response.put("isIgnoringBatteryOptimizations", true);
        }

        call.resolve(response);
    }

    @PluginMethod
    public void requestIgnoreOptimization(PluginCall call) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The package URI holds this app's own id, so the dialog asks about exempting this
            // app.
            Intent batteryOptimizationIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.fromParts("package", getAppId(), null));
            // This string must match the name of the callback method below for Capacitor to route
            // the result there.
            startActivityForResult(call, batteryOptimizationIntent, "openIgnoreBatteryOptimizationDialog");
        } else {
            call.resolve();
        }
    }

    @ActivityCallback
    private void openIgnoreBatteryOptimizationDialog(PluginCall call, ActivityResult result) {
        // the outcome of the dialog is not inspected; the call simply resolves
        call.resolve();
    }
}
