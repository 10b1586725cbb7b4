package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Loads bitmaps through a RequestQueue after first checking an ImageCache. Concurrent gets for the
 * same URL and size share one network request, and finished results reach their listeners in
 * delayed batches on the main thread. get() enforces the main thread, and the plain HashMaps below
 * depend on that.
 */
public class ImageLoader2 {
    private final RequestQueue requestQueue;
    private final ImageCache imageCache;
    /**
     * All responses that finish within this many milliseconds of the first one are delivered by a
     * single posted run.
     */
    private int batchDelayMs = 100;
    /**
     * Keyed by buildCacheKey. An entry exists from the time its request is queued until its
     * response or error arrives, or until its last container is cancelled.
     */
    private final HashMap<String, CacheEntry> inFlightRequests = new HashMap<String, CacheEntry>();
    /**
     * Entries that have finished but whose listeners have not yet been called. Each dispatch run
     * empties this map.
     */
    private final HashMap<String, CacheEntry> batchedResponses = new HashMap<String, CacheEntry>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a delivery run is posted, so at most one run is pending at a time.
     */
    private Runnable dispatchRunnable;

    /**
     * Simple cache adapter interface. It is used as an L1 cache before a
     * request is dispatched to the request queue.
     */
    public interface ImageCache {
        public Bitmap getBitmap(String url);

        public void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * Interface for the response handlers on image requests.
     * <p/>
     * onResponse(response, true) is invoked right away; response.getBitmap() is
     * non-null if the image was already cached. Later either onResponse(response, false)
     * is called with the loaded image, or onErrorResponse(error) if loading failed.
     */
    public static interface ImageListener
            extends Response.ErrorListener {

        public void onResponse(ImageContainer response, boolean isImmediate);
    }

    public ImageLoader2(RequestQueue queue, ImageCache imageCache) {
        requestQueue = queue;
        this.imageCache = imageCache;
    }

    /**
     * Holds the data relating to one caller's interest in an image request.
     */
    public class ImageContainer {
        /**
         * The most relevant bitmap for the container: the cached one, or the
         * loaded one once it has been delivered.
         */
        private Bitmap bitmap;

        private final ImageListener listener;

        /**
         * The cache key that was associated with the request
         */
        private final String cacheKey;

        /**
         * The request URL that was specified
         */
        private final String requestUrl;

        /**
         * Constructs an ImageContainer object
         *
         * @param bitmap     The final bitmap (if it exists).
         * @param requestUrl The requested URL for this container
         * @param cacheKey   The cache key that identifies the requested URL for this container
         * @param listener   The listener to notify, or null
         */
        public ImageContainer(Bitmap bitmap, String requestUrl,
                              String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        /**
         * Releases interest in the in-flight request (and cancels it if no one else is listening).
         */
        public void cancelRequest() {
            // Containers served from the cache have no listener and no cache key, and were never
            // added to a CacheEntry, so there is nothing to release.
            if (listener == null) {
                return;
            }

            CacheEntry request = inFlightRequests.get(cacheKey);
            if (request != null) {
                // True means this was the last container, so the key is dropped and a later get
                // for it starts a new request.
                boolean canceled = request.removeContainer(this);
                if (canceled) {
                    inFlightRequests.remove(cacheKey);
                }
            } else {
                // check to see if it is batched.
                request = batchedResponses.get(cacheKey);
                // The response has already arrived, so removing the container only keeps it from
                // being notified. The entry is dropped once no container remains.
                if (request != null) {
                    request.removeContainer(this);
                    if (request.containers.size() == 0) {
                        batchedResponses.remove(cacheKey);
                    }
                }
            }
        }

        /**
         * Returns the bitmap associated with the request URL if it has been loaded, null otherwise.
         */
        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Returns the requested URL for this container.
         */
        public String getRequestUrl() {
            return requestUrl;
        }
    }

    private static String buildCacheKey(String url, int maxWidth, int maxHeight) {
        // The size is part of the key, so one URL at different maximums is cached and fetched
        // separately. For example, url "u" at 100x50 gives "#W100#H50u".
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append(url).toString();
    }


    /**
     * Asserts that the current thread is running on the main/UI thread. Otherwise,
     * throws an exception.
     */
    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * Starts the runnable for batched delivery of responses if it is not already started.
     *
     * @param cacheKey  The cacheKey of the response being delivered.
     * @param request   The CacheEntry to be delivered.
     */
    private void batchResponse(String cacheKey, CacheEntry request) {
        // Responses that arrive while a run is pending join that run. A second response for the
        // same key replaces the earlier entry.
        batchedResponses.put(cacheKey, request);
        // If we don't already have a batch delivery runnable in flight, make a new one.
        // Note that this will be used to deliver responses to all callers in batchedResponses.
        if (dispatchRunnable == null) {
            dispatchRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the main looper, so it reads the maps unlocked. A container
                    // cancelled before this point is no longer listed and gets no callback.
                    for (CacheEntry bir : batchedResponses.values()) {
                        for (ImageContainer container : bir.containers) {
                            // Skip containers that have no listener.
                            if (container.listener == null) {
                                continue;
                            }
                            if (bir.getError() == null) {
                                // The bitmap is set before the callback so that getBitmap()
                                // returns it inside onResponse.
                                container.bitmap = bir.bitmap;
                                container.listener.onResponse(container, false);
                            } else {
                                container.listener.onErrorResponse(bir.getError());
                            }
                        }
                    }
                    // Clearing the map and nulling the runnable after delivery lets the next
                    // response post a fresh run.
                    batchedResponses.clear();
                    dispatchRunnable = null;
                }

            };
            // Post the runnable.
            mainHandler.postDelayed(dispatchRunnable, batchDelayMs);
        }
    }

    /**
     * The bitmap is cached under the size-specific key even when no tracker remains. In that case
     * nobody is notified.
     */
    private void onBitmapLoaded(String cacheKey, Bitmap response) {
        // Cache the bitmap for the url.
        imageCache.putBitmap(cacheKey, response);

        // Update the tracker entry with the final bitmap and batch its delivery.
        CacheEntry tracker = inFlightRequests.remove(cacheKey);
        if (tracker != null) {
            tracker.bitmap = response;
            batchResponse(cacheKey, tracker);
        }
    }

    /**
     * Errors are not cached. Without a tracker the error is dropped.
     */
    private void onRequestError(String cacheKey, VolleyError error) {
        // Remove the tracker entry and record the error for delivery.
        CacheEntry tracker = inFlightRequests.remove(cacheKey);
        if (tracker != null) {
            tracker.setError(error);
            batchResponse(cacheKey, tracker);
        }
    }

    /**
     * Zero maximums mean the image is decoded at full size.
     */
    public ImageContainer get(String requestUrl,
                              final ImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }


    public ImageContainer get(final String requestUrl,
                              final ImageListener listener,
                              int maxWidth,
                              int maxHeight) {
        // only fulfill requests that were initiated from the main thread.
        checkMainThread();

        final String cacheKey = buildCacheKey(requestUrl, maxWidth, maxHeight);

        // Try to look up the request in the cache of remote images.
        Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
        if (cachedBitmap != null) {
            // Return the cached bitmap.
            ImageContainer container =
                    new ImageContainer(cachedBitmap, requestUrl, null, null);
            // The listener is dereferenced unconditionally, so it must not be null. On a cache hit
            // it is called once with isImmediate true and never again.
            listener.onResponse(container, true);
            return container;
        }

        // The bitmap did not exist in the cache, fetch it!
        ImageContainer imgContainer =
                new ImageContainer(null, requestUrl, cacheKey, listener);

        // Update the caller to let them know that they should use the default bitmap.
        listener.onResponse(imgContainer, true);

        // Check to see if a request is already in-flight.
        CacheEntry request = inFlightRequests.get(cacheKey);
        if (request != null) {
            // If it is, add this request to the list of listeners.
            request.addContainer(imgContainer);
            return imgContainer;
        }

        // The request is not already in flight. Send the new request to the network and
        // track it.
        Request<?> newRequest =
                new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        onBitmapLoaded(cacheKey, response);
                    }
                }, maxWidth, maxHeight,
                        Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onRequestError(cacheKey, error);
                    }
                });

        // The entry is recorded right after queuing. onBitmapLoaded and onRequestError ignore any
        // result whose key has no entry.
        requestQueue.add(newRequest);

        inFlightRequests.put(cacheKey,
                new CacheEntry(newRequest, imgContainer));
        return imgContainer;
    }

    /**
     * Creates a listener that sets the loaded bitmap, or a default or error image, on a view.
     * @param view The imageView to eventually set the fetched image on.
     * @param defaultImageResId Default image resId to use if there is no bitmap yet.
     * @param errorImageResId The ID for the image to set if there has been a failure.
     */
    public static ImageListener forImageView(final ImageView view,
                                             final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An errorImageResId of 0 leaves the view's current image in place.
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // The immediate call before loading has a null bitmap, so the view shows the
                // default image when one is given.
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }


    /**
     * Container object for all of the data surrounding an in-flight request.
     */
    class CacheEntry {
        /**
         * The bitmap being requested.
         */
        private Bitmap bitmap;
        /**
         * The error if one occurred for this response.
         */
        private VolleyError error;
        /**
         * The containers that are interested in the Bitmap.
         */
        private final LinkedList<ImageContainer> containers =
                new LinkedList<ImageContainer>();
        /**
         * The request being tracked
         */
        private final Request<?> request;


        /**
         * Starts with the container whose get() created the request.
         */
        public CacheEntry(Request<?> request,
                          ImageContainer imageContainer) {
            this.request = request;
            containers.add(imageContainer);
        }

        /**
         * Returns the volley error to deliver, if any.
         */
        public VolleyError getError() {
            return error;
        }

        public void setError(VolleyError error) {
            this.error = error;
        }

        /**
         * Adds another ImageContainer to the listener list.
         */
        public void addContainer(ImageContainer container) {
            containers.add(container);
        }

        /**
         * Detaches the container from the request and cancels the request
         * if no one is left listening.
         *
         * @param container The container to remove from the list
         * @return True if the request was canceled, false otherwise.
         */
        public boolean removeContainer(ImageContainer container) {
            // Removal uses equals, which ImageContainer does not override, so it removes by
            // identity. The method returns true only when the list is empty, after cancel() has been
            // called on the request.
            containers.remove(container);
            if (containers.size() == 0) {
                request.cancel();
                return true;
            }
            return false;
        }
    }
}
