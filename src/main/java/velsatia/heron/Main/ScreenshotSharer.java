/*
 * Captures a view's current pixels at its laid-out size and shares them as a PNG through a content
 * URI. Every call overwrites the same cache file, so only the latest screenshot is kept.
 */
package velsatia.heron.Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a picture of one view: draws it into a bitmap, saves that as a PNG in the cache and
 * offers it to other apps through an ACTION_SEND chooser.
 */
public class ScreenshotSharer {

    public void share(Activity activity, View view) {
        // Uses the view's current width and height; a view not yet laid out has zero size, and
        // createBitmap throws on a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(activity.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // If writing fails, the method returns quietly and no chooser appears.
            return;
        }
        // The FileProvider declared in the manifest hands the file to the receiving app.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the chosen app open the URI without holding any storage permission
        // itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title lets the system use its default chooser title.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
