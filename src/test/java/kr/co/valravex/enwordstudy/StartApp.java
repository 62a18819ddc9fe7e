/*
 * Makes no assertions: it renders the two screens so a person can look at them. The widget's
 * broadcast carries the widget's id and names the receiver. The widget view is measured and laid
 * out by hand before drawing, because the view the shadow returns is not in a window. Native
 * graphics mode makes the saved PNGs hold real pixels.
 */
package kr.co.valravex.enwordstudy;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.valravex.enwordstudy.widget.DefaultWidget;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test): Robolectric plays the phone. It launches the settings screen as the
 * home screen's launcher would, places a widget and sends it the system's update broadcast, saves
 * both as PNGs under target/ and prints the widget's word and answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Lets any work posted during start-up finish before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        save(main.getWindow().getDecorView(), "target/settings.png");

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(DefaultWidget.class, R.layout.widget_default);
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(context, DefaultWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();

        View widget = shadowOf(manager).getViewFor(id);
        // The widget is exactly 320 px wide, and an UNSPECIFIED height lets it take the height of
        // its content.
        widget.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Without layout the view keeps a width and height of 0, and createBitmap in save would
        // throw for a zero size.
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        save(widget, "target/widget.png");
        System.out.println("Widget: " + ((TextView) widget.findViewById(R.id.txtWord)).getText()
                + " / " + ((TextView) widget.findViewById(R.id.txtAns)).getText());
    }

    private static void save(View view, String path) throws IOException {
        // The bitmap is sized from the view's current layout, so the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY); // the home screen's wallpaper behind a translucent widget
        view.draw(canvas);
        // The target folder must exist under the working directory, or FileOutputStream throws.
        // Try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
