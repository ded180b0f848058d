/*
 * Robolectric tests drive BatteryOptimizationPlugin the way web code does: call posts a message to
 * the WebView's androidBridge handler, and answer idles every looper and returns the last
 * JavaScript the WebView evaluated, which holds the plugin's reply.
 */
package com.beldeto.cogni;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import com.getcapacitor.MessageHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizationPluginTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final ShadowWebView webView = shadowOf(activity.getBridge().getWebView());

    private String call(String method) {
        ((MessageHandler) webView.getJavascriptInterface("androidBridge")).postMessage("{'callbackId':'1','pluginId':'BatteryOptimizationPlugin','methodName':'" + method + "'}");
        return answer();
    }

    private String answer() {
        // Idling the other loopers before the main one lets work posted off the main thread
        // deliver its reply.
        ShadowLooper.getAllLoopers().forEach(looper -> shadowOf(looper).idle());
        ShadowLooper.idleMainLooper();
        return webView.getLastEvaluatedJavascript();
    }

    @Test
    public void check() {
        assertTrue(call("check").contains("\"isIgnoringBatteryOptimizations\":false"));
        // The shadow lets the test flip the power manager's answer for this package.
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("com.beldeto.cogni", true);
        assertTrue(call("check").contains("\"isIgnoringBatteryOptimizations\":true"));
    }

    @Test
    public void requestIgnoreOptimization() {
        // No JavaScript yet means the call is held until the started activity returns a result.
        assertNull(call("requestIgnoreOptimization"));
        assertEquals("package:com.beldeto.cogni", shadowOf(activity).peekNextStartedActivity().getDataString());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 0, null);
        assertTrue(answer().contains("\"success\":true"));
    }

    @Test
    public void requestIgnoreOptimizationBelowAndroid6() {
        // Faking API level 22 makes the plugin reply success at once.
        org.robolectric.util.ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        assertTrue(call("requestIgnoreOptimization").contains("\"success\":true"));
    }
}
