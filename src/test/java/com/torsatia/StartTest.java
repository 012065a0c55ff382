/*
 * Checks the start path: the package's launch intent resolves to MainActivity, and that activity
 * names the JS component "torsatia". It also checks that the application's React Native host lists
 * the event bridge package, reached by reflection because getPackages is protected.
 */
package com.torsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import java.lang.reflect.Method;
import java.util.List;

import net.mischneider.MSREventBridgePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens MainActivity, which runs inside the app's React Native host. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void launcherOpensMainActivityInsideTheReactApplication() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // getLaunchIntentForPackage gives null when no launcher activity is declared, and the next
    // line would then fail.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

    // Built, not created: React Native's JS engine cannot load on the JVM
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).get();
    assertEquals("torsatia", activity.getMainComponentName());

    ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
    // getPackages is looked up on ReactNativeHost and opened with setAccessible. Invoking it on
    // the host runs MainApplication's override.
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    List<?> packages = (List<?>) getPackages.invoke(host);
    // anyMatch, so the test does not depend on package order or on other packages in the list.
    assertTrue(packages.stream().anyMatch(p -> p instanceof MSREventBridgePackage));
  }
}
