package com.torsatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The README's start example, not a test (surefire's default run leaves it out). Robolectric
 * plays the Android host and this class plays the home screen and the event bridge, since the
 * JS side cannot run here: it places a NewAppWidget, hands "<level> <pot>" to
 * MainActivity.onEvent and writes the widget's picture to target/widget.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetExample {

  @Test
  public void showTree() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
    int id = home.createWidgets(NewAppWidget.class, R.layout.new_app_widget, 1)[0];

    String event = System.getProperty("level", "34") + " "
        + System.getProperty("pot", "src_resource_images_flower_pot");
    Robolectric.buildActivity(MainActivity.class).get().onEvent(event, null);
    shadowOf(Looper.getMainLooper()).idle();

    ImageView tree = home.getViewFor(id).findViewById(R.id.treeImageView);
    if (tree.getDrawable() == null) {
      throw new AssertionError("the widget drew nothing for \"" + event + "\"");
    }
    try (FileOutputStream out = new FileOutputStream("target/widget.png")) {
      ((BitmapDrawable) tree.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("\"" + event + "\": wrote target/widget.png");
  }
}
