package com.torsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import reports.ReportServer;

/** The crash screen reports the crash to the report server, then relaunches the app. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CrashActivityTest {

  private static final String ERROR_ACTION = "cat.ereza.customactivityoncrash.ERROR";
  private static final String TRACE = "java.lang.IllegalStateException: crashed\n"
      + "\tat com.torsatia.MainActivity.onEvent(MainActivity.java:31)\n";

  private Application app;
  private Thread.UncaughtExceptionHandler previousHandler;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    previousHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  @After
  public void restoreHandler() {
    // The crash handler ends the process on an uncaught exception: keep it off the test JVM
    Thread.setDefaultUncaughtExceptionHandler(previousHandler);
  }

  @Test
  public void crashScreenPostsTheReportThenRelaunchesTheApp() throws Exception {
    // The manifest's provider installs the handler (Robolectric creates a provider on first use,
    // Android at start), and the error activity the handler picks is CrashActivity
    app.getContentResolver()
        .acquireContentProviderClient("com.torsatia.customactivityoncrashinitprovider").close();
    assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
        .startsWith("cat.ereza.customactivityoncrash"));
    List<ResolveInfo> errorActivities = app.getPackageManager().queryIntentActivities(
        new Intent(ERROR_ACTION).setPackage(app.getPackageName()), 0);
    assertEquals(1, errorActivities.size());
    assertEquals(CrashActivity.class.getName(), errorActivities.get(0).activityInfo.name);

    // The stand-in's key store is the trust store the build points the app at
    ReportServer server = ReportServer.start(443, System.getProperty("javax.net.ssl.trustStore"),
        System.getProperty("javax.net.ssl.trustStorePassword"));
    try {
      assertRelaunch(crash());
      Map<String, String> reports = server.reports();
      assertEquals(1, reports.size());
      String error = new JSONObject(reports.values().iterator().next()).getString("error");
      String country = app.getResources().getConfiguration().locale.getCountry();
      assertTrue(error, Pattern.matches(
          "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} DEVICE " + Pattern.quote(Build.DEVICE)
              + " Country: " + country + " error: " + Pattern.quote(TRACE), error));
    } finally {
      server.stop();
    }
  }

  @Test
  public void withoutTheReportServerTheAppStillRelaunches() throws Exception {
    assertRelaunch(crash());
  }

  /** Opens CrashActivity as the crash handler does, and returns the next activity it starts. */
  private Intent crash() throws InterruptedException {
    Intent error = new Intent(ERROR_ACTION).setClass(app, CrashActivity.class)
        .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", TRACE);
    ShadowActivity crashScreen = shadowOf(Robolectric.buildActivity(CrashActivity.class, error).setup().get());
    // Volley answers on the main looper from its own threads
    for (int i = 0; i < 200; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = crashScreen.getNextStartedActivity();
      if (next != null) {
        return next;
      }
      Thread.sleep(50);
    }
    fail("CrashActivity started no activity");
    return null;
  }

  private void assertRelaunch(Intent next) {
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
  }
}
