/*
 * Screen shown after a crash: it builds a one-field JSON report from a millisecond timestamp,
 * device name, locale country and the stack trace that CustomActivityOnCrash carries in the
 * launching intent. It posts the report with Volley, and both the success and error callbacks stop
 * the queue and relaunch the app's launcher activity, so the user returns to the app either way.
 */
package com.torsatia;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_exception);
    // A new queue is made each time this screen opens, and stopped once its post has answered.
    // The post is asynchronous, so onCreate returns before it finishes.
    RequestQueue queue = Volley.newRequestQueue(this);
    // The request body holds a single "error" key; if put fails, the empty object is still posted.
    JSONObject jsonBody = new JSONObject();

    try {
      // This prefix ends with " error: " so that the stack trace appended next reads as its
      // continuation.
      String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " DEVICE " + Build.DEVICE +" Country: " + getResources().getConfiguration().locale.getCountry() + " error: ";
      Log.i("j2j", "crsash: "+ dateTime);
      jsonBody.put("error", dateTime+CustomActivityOnCrash.getStackTraceFromIntent(getIntent()));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Post the crash report, then relaunch the app whether or not the upload succeeded
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://reports.example/reports.json", jsonBody, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        // The queue serves only this one request, so stopping it here ends its dispatcher threads.
        queue.stop();
        // The intent resolves to this package's launcher entry; CLEAR_TOP drops any activities
        // stacked above it, including this screen.
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        queue.stop();
        // Same relaunch as on success, so a failed upload still restarts the app.
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
      }
    });

    queue.add(jsonObjectRequest);
  }

}
