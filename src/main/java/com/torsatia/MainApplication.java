/*
 * Makes Android's application object a React Native application. It builds one host when the
 * object is created and returns it from getReactNativeHost. The host turns on developer support
 * only for debug builds and gives React Native two native packages: the core one and the event
 * bridge.
 */
package com.torsatia;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

import net.mischneider.MSREventBridgePackage;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // BuildConfig.DEBUG is false in release builds, so developer support is off there.
      return BuildConfig.DEBUG;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // The event bridge's package carries the JS side's events to MainActivity.onEvent
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
          new MSREventBridgePackage()
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
