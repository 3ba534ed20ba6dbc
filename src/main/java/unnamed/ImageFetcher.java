package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Fetches a picture off the main thread, transforms it and shows it; a fetch that fails leaves the view as it was. */
public class ImageFetcher {
    private String url;
    private ImageTransformation[] transformations = new ImageTransformation[0];

    public static ImageFetcher with(Context context) {
        return new ImageFetcher();
    }

    public ImageFetcher load(String url) {
        this.url = url;
        return this;
    }

    public ImageFetcher transform(ImageTransformation[] transformations) {
        this.transformations = transformations;
        return this;
    }

    public void into(final ImageView view) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    for (int i = 0; bitmap != null && i < transformations.length; i++) {
                        bitmap = transformations[i].transform(bitmap);
                    }
                    return bitmap;
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
