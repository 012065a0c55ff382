/*
 * React Native host activity whose bridge events carry two space-separated drawable names. onEvent
 * stores them in the static Constants fields, then broadcasts an app-widget update to every placed
 * NewAppWidget instance so that they redraw.
 */
package com.torsatia;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReadableMap;

import net.mischneider.MSREventBridgeEventReceiver;
import net.mischneider.MSREventBridgeReceiverCallback;

public class MainActivity extends ReactActivity implements MSREventBridgeEventReceiver {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected String getMainComponentName() {
    // Must match the component name registered on the JavaScript side.
    return "torsatia";
  }

  @Override
  public void onEvent(String event, ReadableMap userInfo) {
    Log.i("j2jmain", "onReceive Widget onEvent"+event);
    // The event carries "<tree drawable> <flower pot drawable>"
    Constants.TREE_DRAWABLE = getFirstSubstring(event);
    Constants.FLOWER_POT_DRAWABLE = getSecondSubstring(event);
    Intent intent = new Intent(this, NewAppWidget.class);
    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    // Looks up every placed NewAppWidget instance so that the broadcast updates them all, not just
    // one.
    int[] ids =  AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), NewAppWidget.class));
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
    sendBroadcast(intent);

  }
  /**
   * Splits at the last space, so "big oak pot" gives "big oak"; the input must contain a space.
   */
  public static String getFirstSubstring(String input) {
    return input.substring(0, input.lastIndexOf(" "));
  }

  /**
   * Takes the text after the last space, for example "pot" from "big oak pot"; with no space, the
   * whole input is returned.
   */
  public static String getSecondSubstring(String input) {
    int lastIndex = input.lastIndexOf(" ");
    if (lastIndex != -1) {
      return input.substring(lastIndex + 1);
    } else {
      return input;
    }
  }

  @Override
  public void onEventCallback(String event, ReadableMap userInfo, MSREventBridgeReceiverCallback callback) {

  }
}
