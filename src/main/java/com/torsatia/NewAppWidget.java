/*
 * Builds the home-screen widget picture of a tree at the growth level held in
 * Constants.TREE_DRAWABLE, drawing it over grass or in a flower pot on a 700x700 bitmap. onUpdate
 * passes each widget id to updateAppWidget, which picks a layout from the level's integer value,
 * resolves drawables by name with getIdentifier, scales them with getResizedBitmap and paints them
 * on a Canvas. It then places the result in the treeImageView of a RemoteViews and pushes it
 * through AppWidgetManager. Within certain bands of levels the picture stacks every level image
 * from the band's base up to the current one. The static Constants fields are the only shared
 * state and must be set before an update runs.
 */
package com.torsatia;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Keeps no fields; every picture is rebuilt from the Constants values at the moment of the update.
 */
public class NewAppWidget extends AppWidgetProvider {

    /**
     * Called by the widget host with the ids to refresh; the work is delegated so the same drawing
     * can run for one id at a time.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {

        // Ids are rendered independently, so a failure for one id is caught inside updateAppWidget
        // and does not stop the rest; an empty array does nothing.
        for (int appWidgetId : appWidgetIds) {
            // Logs once per id, not once per call.
            Log.i("j2j", "onUpdate");
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Static and stateless, so it can be called from outside the provider with any widget id; the
     * result depends only on TREE_DRAWABLE and FLOWER_POT_DRAWABLE as they stand when it runs.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        
        
        // String concatenation prints "null" when the level is unset, so this log line cannot
        // throw.
        Log.i("j2j", "updateAppWidget myName" + Constants.TREE_DRAWABLE);

        if (Constants.TREE_DRAWABLE == null || Constants.FLOWER_POT_DRAWABLE == null) {
            return;
        }


        // Every lookup, decode and draw is inside this block, so any exception (a bad level value,
        // a missing drawable) jumps to the catch and the RemoteViews is never pushed.
        try {



            // Levels 32 to 36: the bounds are strict, so 31 and 37 fall through to other branches.
            // Level 31 is drawn as a base and levels 32 up to the current one are drawn over it.
            if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 31 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 37))) {

                // If a name does not resolve, getIdentifier returns 0, the decode yields no bitmap
                // and getResizedBitmap throws, ending the update through the catch.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "31", "drawable",
                                context.getPackageName());
                // The same grass strip name is used by every grass layout in this method.
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                // getResizedBitmap recycles the decoded bitmap, so the decode result is passed
                // straight in and never kept.
                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                // Grass is stretched to the full 700 px width and 100 px tall, whatever its source
                // proportions.
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                // A fresh mutable bitmap is needed as the canvas target; it takes the tree's pixel
                // config so drawing does not change the format.
                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                // All following draws go into newMutableBitmap in call order, later draws covering
                // earlier ones.
                Canvas canvas = new Canvas(newMutableBitmap);

                // Grass goes first so it sits behind the tree; it fills rows 580 to 680 of the 700
                // px canvas.
                canvas.drawBitmap(grassBitmap, 0, 580, null);
                // The 600x600 tree at (50,50) spans 50 to 650 on both axes, centred horizontally,
                // and its bottom 70 rows overlap the top of the grass.
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                // The upper bound value - 30 is exclusive and i starts at 1, so this draws levels
                // 32 through the current value. Example: level 34 gives i = 1, 2, 3, stacking
                // levels 32, 33 and 34 over base 31.
                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 30; i++){

                    // Level names are built from the base plus i, so every intermediate level
                    // image must exist or the whole update fails.
                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (31 + i), "drawable",
                                    context.getPackageName());

                    // Each overlay gets the same size and origin as the base, so the layers line
                    // up pixel for pixel.
                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);

                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);


            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 37 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 42))) {

                // Levels 38 to 41 use base 37 with the same grass layout and stacking as the 32 to
                // 36 band.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "37", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                // The bound value - 36 makes the loop draw levels 38 through the current one;
                // level 40 gives i = 1, 2, 3, which are levels 38, 39 and 40.
                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 36; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (37 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 42 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 47))) {

                // Levels 43 to 46 use base 42; the loop below stops before value - 41, so it draws
                // levels 43 through the current one.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "42", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 41; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (42 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 47 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 52))) {

                // Levels 48 to 51 use base 47; the loop bound value - 46 draws levels 48 through
                // the current one.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "47", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 46; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (47 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 52 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 57))) {

                // Levels 53 to 56 use base 52; the loop bound value - 51 draws levels 53 through
                // the current one.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "52", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 51; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (52 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 57 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 62))) {

                // Levels 58 to 61 use base 57; the loop bound value - 56 draws levels 58 through
                // the current one.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "57", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 56; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (57 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 62 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 67))) {

                // Levels 63 to 66 use base 62; the loop bound value - 61 draws levels 63 through
                // the current one.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "62", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 61; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (62 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 67 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 72))) {

                // Levels 68 to 71 use base 67; the loop bound value - 66 draws levels 68 through
                // the current one.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "67", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 66; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (67 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 72 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 77))) {

                // Levels 73 to 76 use base 72; the loop bound value - 71 draws levels 73 through
                // the current one.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "72", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 71; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (72 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 77 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 82))) {

                // Levels 78 to 81 use base 77; the loop bound value - 76 draws levels 78 through
                // the current one.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "77", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 76; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (77 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 82 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 87))) {

                // Levels 83 to 86 use base 82; the loop bound value - 81 draws levels 83 through
                // the current one.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "82", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 81; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (82 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 87 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 92))) {

                // Levels 88 to 91 use base 87; the loop bound value - 86 draws levels 88 through
                // the current one.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "87", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 86; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (87 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 92 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 97))) {

                // Levels 93 to 96 use base 92; the loop bound value - 91 draws levels 93 through
                // the current one.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "92", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 91; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (92 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if ((Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 97 &&
                    (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 100))) {

                // This band holds only 98 and 99, base 97. Level 98 gives i = 1 (level 98), and
                // level 99 gives i = 1, 2 (levels 98 and 99).
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "97", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);
                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                for(int i = 1; i < Integer.valueOf(Constants.TREE_DRAWABLE) - 96; i++){

                    int levelResID = context.getResources().getIdentifier
                            ("src_resource_images_treelevel" + (97 + i), "drawable",
                                    context.getPackageName());

                    Bitmap newBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), levelResID), 600, 600);

                    canvas.drawBitmap(newBitmap, 50, 50, null);
                }

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else if (Integer.valueOf(Constants.TREE_DRAWABLE).intValue() > 99){

                // From 100 upward the fixed level 100 image is drawn alone with no overlays, so
                // every larger value shows the same picture.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + "100", "drawable",
                                context.getPackageName());
                int grassID = context.getResources().getIdentifier
                        ("src_resource_images_grass3", "drawable", context.getPackageName());

                // Progress markers around the decode steps in this branch.
                Log.i("j2j", "onReceive Widget1 try 4");
                Log.i("j2j", "onReceive Widget1 try 5");


                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);

                Log.i("j2j", "onReceive Widget1 try 6");

                Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), grassID), 700, 100);

                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                canvas.drawBitmap(grassBitmap, 0, 580, null);
                canvas.drawBitmap(mutableBitmap, 50, 50, null);

                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);

            } else {

                // Reached for values up to 31 and for the exact band bases 37, 42, 47, 52, 57, 62,
                // 67, 72, 77, 82, 87, 92 and 97, which the strict comparisons above exclude.
                // Example: 42 fails both "< 42" and "> 42", so it lands here and draws the level
                // 42 image alone.
                int resID = context.getResources().getIdentifier
                        ("src_resource_images_treelevel" + Constants.TREE_DRAWABLE,
                                "drawable", context.getPackageName());
                // The pot name is resolved for every value in this branch, but it is decoded only
                // below 30, so a missing pot drawable does not affect levels 30 and above.
                int potID = context.getResources().getIdentifier
                        (Constants.FLOWER_POT_DRAWABLE, "drawable", context.getPackageName());


                Bitmap mutableBitmap = getResizedBitmap(BitmapFactory.decodeResource
                        (context.getResources(), resID), 600, 600);

                // Canvas size and config match the other branches, so the ImageView gets a 700x700
                // picture in every case.
                Bitmap newMutableBitmap = Bitmap.createBitmap(700, 700, mutableBitmap.getConfig());

                Canvas canvas = new Canvas(newMutableBitmap);

                // Below 30 the tree sits in a pot; 30, 31 and the exact band bases use the grass
                // layout instead.
                if(Integer.valueOf(Constants.TREE_DRAWABLE).intValue() < 30) {

                    int pot_back = context.getResources().getIdentifier
                            ("src_resource_images_flower_pot_back", "drawable",
                                    context.getPackageName());

                    // The pot back is stretched to 700x70 and drawn first at y = 600, filling rows
                    // 600 to 670 behind the tree.
                    Bitmap potBackBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), pot_back), 700, 70);
                    canvas.drawBitmap(potBackBitmap, 0, 600, null);
                    // The tree is raised to y = 30, so it spans rows 30 to 630 and its bottom 30
                    // rows fall inside the pot band.
                    canvas.drawBitmap(mutableBitmap, 50, 30, null);

                    // The pot front is drawn last over the same 600 to 670 band, covering the
                    // tree's lower edge so the trunk appears to sit inside the pot.
                    Bitmap potBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), potID), 700, 70);
                    canvas.drawBitmap(potBitmap, 0, 600, null);

                } else {

                    // Same grass strip, size and placement as the band branches, so these levels
                    // match their neighbours visually.
                    int grassID = context.getResources().getIdentifier
                            ("src_resource_images_grass3", "drawable", context.getPackageName());

                    Bitmap grassBitmap = getResizedBitmap(BitmapFactory.decodeResource
                            (context.getResources(), grassID), 700, 100);

                    canvas.drawBitmap(grassBitmap, 0, 580, null);
                    canvas.drawBitmap(mutableBitmap, 50, 50, null);
                }
                views.setImageViewBitmap(R.id.treeImageView, newMutableBitmap);
            }

            // Reached only when no exception occurred; every branch has set the image by this
            // point, so the push always carries a new picture.
            appWidgetManager.updateAppWidget(appWidgetId, views);

        } catch(Exception e) {
            // Failures are only logged; the widget keeps its previous content and the next update
            // tries again from the current Constants values.
            Log.i("j2j", e.getMessage());
        }
        
    }

    /**
     * No setup is done when the first widget instance is added.
     */
    @Override
    public void onEnabled(Context context) {
    }

    /**
     * No cleanup is done when the last widget instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Scales bm to exactly newWidth x newHeight, stretching each axis on its own, so the aspect
     * ratio is not kept. Example: a 300x400 source to 600x600 uses scales 2.0 and 1.5. bm is
     * recycled before returning unless it is itself returned (already at the requested size), so
     * callers must not pass a bitmap they still need. A null bm throws on getWidth.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {

        // Reading the size here is the first use of bm, so a null bitmap from a failed decode
        // fails at this point.
        int width = bm.getWidth();
        int height = bm.getHeight();

        // Float division keeps fractional scales: 600 / 400 is 1 in integer arithmetic but 1.5
        // here, which is needed to hit the exact target size.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        // postScale on a new identity matrix gives a pure scale about the origin, so the result
        // starts at (0,0) with no translation.
        matrix.postScale(scaleWidth, scaleHeight);

        // Filtering is off, so scaled pixels are sampled directly rather than smoothed between
        // neighbours.
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,false);

        // Reference comparison: recycling the bitmap being returned would hand callers an unusable
        // bitmap.
        if (resizedBitmap != bm) {
            bm.recycle();
        }
        return resizedBitmap;
    }
}
