package unnamed;

import android.graphics.Bitmap;

/** A change that ImageFetcher applies to a picture before it shows it. */
public interface ImageTransformation {
    Bitmap transform(Bitmap source);
}
