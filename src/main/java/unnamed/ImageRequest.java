package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes response bytes into a Bitmap. The result is optionally bounded by a maximum width and
 * height, keeping the image's aspect ratio.
 */
public class ImageRequest extends Request<Bitmap> {
    private final Response.Listener<Bitmap> responseListener;
    private final Bitmap.Config mDecodeConfig;
    private final int reqWidth;
    private final int reqHeight;
    private static final Object LOCK = new Object();


    public ImageRequest(String url, Response.Listener<Bitmap> responseListener,
                        int reqWidth, int reqHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(0, url, errorListener);
        // The retry policy uses a 1000 ms initial timeout, 2 retries and a backoff multiplier of
        // 2.
        setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2f));

        this.responseListener = responseListener;
        mDecodeConfig = decodeConfig;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    /**
     * Resolves the target size of one side of an image from the requested
     * maximums, maintaining the image's aspect ratio.
     *
     * @param maxPrimary the maximum size along the primary dimension
     * @param maxSecondary the maximum size along the secondary dimension
     * @param actualPrimary the actual size of the image along the primary dimension
     * @param actualSecondary the actual size of the image along the secondary dimension
     * @return the size that the primary dimension should be scaled to
     */
    private static int resolveTargetSize(int maxPrimary, int maxSecondary,
                                         int actualPrimary, int actualSecondary) {
        // Examples with an actual size of 400x200: maximums 100x0 give width 100 and height
        // 200*(100/400)=50. Maximums 100x100 give width 100 and height 100/2=50.
        int resized;
        // Special case: If both the maximums are zero, the image should keep
        // its actual dimension.
        if (maxPrimary == 0 && maxSecondary == 0) {
            resized = actualPrimary;
        } else if (maxPrimary == 0) {
            // If the primary maximum is zero, then it should be scaled
            // to fit maintaining the aspect ratio.
            double ratio = (double)maxSecondary / (double)actualSecondary;
            resized = (int)(actualPrimary * ratio);
        } else if (maxSecondary == 0) {
            // If the secondary maximum is zero, the primary maximum is used as is.
            resized = maxPrimary;
        } else {
            // Find the largest primary size that keeps the secondary within its maximum.
            double ratio = (double)actualSecondary / (double)actualPrimary;
            int resizedPrimary = maxPrimary;
            if (resizedPrimary * ratio > maxSecondary) {
                resizedPrimary = (int)(maxSecondary / ratio);
            }

            resized = resizedPrimary;
        }
        return resized;
    }

    static int findSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // Returns the largest power of two that does not exceed the smaller shrink ratio, so the
        // decoded image is never smaller than desired. For example, 1000x800 toward 200x160 gives
        // ratios 5 and 5, which yields 4.
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // Serialize all decodes on a global lock.
        synchronized (LOCK) {
            Response<Bitmap> parsed;
            try {
                parsed = decodeResponse(response);
            } catch (OutOfMemoryError e) {
                VolleyLog.e("Caught OOM for %d byte image, url=%s",
                        response.data.length, getUrl());
                parsed = Response.error(new ParseError(e));
            }
            return parsed;
        }
    }


    /**
     * The real guts of parseNetworkResponse.
     */
    private Response<Bitmap> decodeResponse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        if (reqWidth == 0 && reqHeight == 0) {
            options.inPreferredConfig = mDecodeConfig;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            // Decode to get image dimensions
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int actualWidth = options.outWidth;
            int actualHeight = options.outHeight;

            // Then compute the dimensions we would ideally like to decode to.
            int desiredWidth =
                    resolveTargetSize(reqWidth, reqHeight, actualWidth, actualHeight);
            int desiredHeight =
                    resolveTargetSize(reqHeight, reqWidth, actualHeight, actualWidth);

            // This must be reset, or the real decode would again return no pixels.
            options.inJustDecodeBounds = false;
            options.inSampleSize =
                    findSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);

            Bitmap tempBitmap =
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // If necessary, scale down to the maximal acceptable size.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth ||
                    tempBitmap.getHeight() > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap,
                        desiredWidth, desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }

        // A null result from decoding unreadable bytes becomes a ParseError.
        if (bitmap == null) {
            return Response.error(new ParseError(response));
        } else {
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(Bitmap image) {
        responseListener.onResponse(image);
    }
}
