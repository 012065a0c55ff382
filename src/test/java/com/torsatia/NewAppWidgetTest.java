/*
 * Robolectric tests, drawing with native graphics, for the tree widget and the level event. The
 * static Constants fields carry the stored level and pot between the test and NewAppWidget. Each
 * drawing test stores a level, places widgets and sends an update, either directly or through
 * MainActivity.onEvent. It then idles the main looper and reads the bitmap from the widget's
 * treeImageView. Pixels are compared with single pixels read from the expected drawables, by
 * resource name.
 */
package com.torsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The level event and the tree widget, with real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewAppWidgetTest {

  /**
   * Pot drawable name sent in the level event and stored by draw as Constants.FLOWER_POT_DRAWABLE.
   */
  private static final String POT = "src_resource_images_flower_pot";

  private Application app;
  private ShadowAppWidgetManager widgets;

  @Before
  public void setUp() {
    // The level and pot are static, so clearing them keeps a value stored by an earlier test from
    // reaching this one.
    Constants.TREE_DRAWABLE = null;
    Constants.FLOWER_POT_DRAWABLE = null;
    app = RuntimeEnvironment.getApplication();
    widgets = shadowOf(AppWidgetManager.getInstance(app));
  }

  @Test
  public void levelEventRedrawsEveryPlacedWidget() {
    // Two placed widgets show that one event redraws every id, not only the first.
    int[] ids = widgets.createWidgets(NewAppWidget.class, R.layout.new_app_widget, 2);

    // The event is "<level> <pot>", split at its last space into 34 and the pot name. The activity
    // is only built, not created, and it serves just the onEvent call.
    Robolectric.buildActivity(MainActivity.class).get().onEvent("34 " + POT, null);
    // Runs the work queued on the main looper before any widget view is read.
    shadowOf(Looper.getMainLooper()).idle();

    for (int id : ids) {
      Bitmap picture = picture(id);
      assertEquals(700, picture.getWidth());
      assertEquals(700, picture.getHeight());
      // color reads one pixel from row 0 of the named drawable; the widget must show that same
      // colour at (350, 300).
      assertEquals(color("src_resource_images_treelevel34", 0), picture.getPixel(350, 300));
    }
  }

  @Test
  public void belowThirtyTheTreeStandsInThePot() {
    Bitmap picture = draw("5");
    assertEquals(color("src_resource_images_treelevel5", 0), picture.getPixel(350, 300));
    // pot front over the tree's foot; the tree over the pot back; the pot back beside the tree
    assertEquals(color(POT, 35), picture.getPixel(350, 620));
    assertEquals(color("src_resource_images_treelevel5", 0), picture.getPixel(60, 620));
    assertEquals(color("src_resource_images_flower_pot_back", 0), picture.getPixel(20, 640));
  }

  @Test
  public void thirtyAndRangeBoundariesStandAloneOnGrass() {
    // Levels 30 and 37 share one expectation: the tree alone, grass3 near rows 600 to 670, and a
    // fully transparent pixel (0) at row 690 below the grass.
    for (String level : new String[] {"30", "37"}) {
      Bitmap picture = draw(level);
      int tree = color("src_resource_images_treelevel" + level, 0);
      assertEquals(level, tree, picture.getPixel(350, 300));
      assertEquals(level, tree, picture.getPixel(350, 620));
      assertEquals(level, color("src_resource_images_grass3", 0), picture.getPixel(20, 600));
      assertEquals(level, color("src_resource_images_grass3", 0), picture.getPixel(350, 670));
      assertEquals(level, 0, picture.getPixel(350, 690));
    }
  }

  @Test
  public void eachStackedRangeShowsItsTopLevelOverGrass() {
    // One level per step of five from 36 to 96, plus 99. Each must show its own treelevel
    // drawable, with grass3 at (20, 600).
    for (int level : new int[] {36, 41, 46, 51, 56, 61, 66, 71, 76, 81, 86, 91, 96, 99}) {
      Bitmap picture = draw(String.valueOf(level));
      assertEquals(String.valueOf(level), color("src_resource_images_treelevel" + level, 0),
          picture.getPixel(350, 300));
      assertEquals(String.valueOf(level), color("src_resource_images_grass3", 0),
          picture.getPixel(20, 600));
    }
  }

  @Test
  public void fromHundredOnTheTreeIsTreelevel100() {
    // 250 stands for any level of 100 or more, which is expected to be drawn with treelevel100.
    assertEquals(color("src_resource_images_treelevel100", 0), draw("250").getPixel(350, 300));
  }

  @Test
  public void aDrawableAlreadyAtTheRequestedSizeStaysDrawable() {
    Bitmap grass = BitmapFactory.decodeResource(app.getResources(), R.drawable.src_resource_images_grass3);
    // Asking for the bitmap's own width and height must keep its pixels: (0, 0) still matches
    // grass3's first pixel.
    Bitmap resized = NewAppWidget.getResizedBitmap(grass, grass.getWidth(), grass.getHeight());
    assertEquals(color("src_resource_images_grass3", 0), resized.getPixel(0, 0));
  }

  @Test
  public void noUpdateWithoutALevelOrWithALevelThatHasNoDrawable() {
    // With no stored level, or with level 0, which has no treelevel drawable, the ImageView gets
    // no drawable and picture returns null.
    assertNull(draw(null));
    assertNull(draw("0"));
  }

  @Test
  public void eventSplitsAtTheLastSpace() {
    // In "a b c" the last space splits it into "a b" and "c". A string with no space gives itself
    // as the second part, while asking for the first part throws.
    assertEquals("a b", MainActivity.getFirstSubstring("a b c"));
    assertEquals("c", MainActivity.getSecondSubstring("a b c"));
    assertEquals("abc", MainActivity.getSecondSubstring("abc"));
    assertThrows(StringIndexOutOfBoundsException.class, () -> MainActivity.getFirstSubstring("abc"));
  }

  /** Places a widget, stores the level, and sends the update the launcher sends. */
  private Bitmap draw(String level) {
    // A new widget on each call, so widgets placed earlier in the same test never change which id
    // is read.
    int id = widgets.createWidgets(NewAppWidget.class, R.layout.new_app_widget, 1)[0];
    Constants.TREE_DRAWABLE = level;
    Constants.FLOWER_POT_DRAWABLE = POT;
    // Sends the same action and ids extra as a launcher update, with an explicit intent straight
    // to NewAppWidget.
    app.sendBroadcast(new Intent(app, NewAppWidget.class)
        .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    shadowOf(Looper.getMainLooper()).idle();
    return picture(id);
  }

  private Bitmap picture(int id) {
    ImageView tree = widgets.getViewFor(id).findViewById(R.id.treeImageView);
    // Null when the widget set no image. Otherwise the drawable is taken to be a BitmapDrawable.
    return tree.getDrawable() == null ? null : ((BitmapDrawable) tree.getDrawable()).getBitmap();
  }

  private int color(String drawable, int x) {
    int id = app.getResources().getIdentifier(drawable, "drawable", app.getPackageName());
    return BitmapFactory.decodeResource(app.getResources(), id).getPixel(x, 0);
  }
}
