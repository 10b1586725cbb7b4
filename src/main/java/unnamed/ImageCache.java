/*
 * Two-level bitmap cache for ImageLoader2. An in-memory LRU is keyed by the full URL and is backed
 * by JPEG files on external storage named after the URL's last path segment. getBitmap reads the
 * disk directory on a memory miss and puts whatever it decodes into memory. putBitmap fills memory
 * at once and writes the file on a new background thread.
 */
package unnamed;

import android.util.LruCache;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache implements ImageLoader2.ImageCache {

	private LruCache<String, Bitmap> cache;
	// The disk copies go beside the app's other files on external storage.
	private final String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solmerixImage";

	public ImageCache() {
		// Capacity is 10 MiB of pixel data. sizeOf charges rowBytes times height, so a 100x100
		// ARGB_8888 bitmap costs 400 * 100 = 40000 bytes.
		cache = new LruCache<String, Bitmap>(10*1024*1024){
            @Override
            protected int sizeOf(String key, Bitmap bitmap){
                return (bitmap.getRowBytes() *bitmap.getHeight());
            }
        };
	}
	
	private Bitmap decodeBitmap(String path) {
		Bitmap bitmap = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Decodes at full resolution (sample size 1) into 32-bit ARGB, using a 1 MiB scratch
		// buffer.
		option.inTempStorage = new byte[1024*1024];
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		option.inPurgeable = true;
		option.inInputShareable = true;
		option.inSampleSize = 1;
		bitmap = BitmapFactory.decodeFile(path,option);
		return bitmap;
	}
	
	private void saveBitmap(final String key,final Bitmap bitmap){
				new Thread(new Runnable(){
				public void run(){
				File fileFolder = new File(imageDir);
				if(!fileFolder.exists()){
					fileFolder.mkdirs();
				}
				File file = new File(imageDir + "/" + key);
				if(!file.exists()){
					try {
						file.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				FileOutputStream fos;
					try {
						fos = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
				}).start();
	}
	

	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = cache.get(url);
		if(bitmap == null){
			// Disk files are matched by name only, so two URLs that end in the same segment share
			// one file. A URL with no slash uses the whole URL as the name.
			String suff = url.substring(url.lastIndexOf("/") + 1);
			File file = new File(imageDir);
			File[] fs = file.listFiles();
			int i = 0;
			// listFiles returns null while the directory does not exist yet, and that ends as a
			// miss.
			if(fs != null){
				for(i = 0; i < fs.length; i++){
					if(TextUtils.equals(suff, fs[i].getName())){
						break;
					}
				}
				if(i < fs.length){
					bitmap = decodeBitmap(imageDir + "/" + suff);
					if(bitmap != null){
						cache.put(url, bitmap);
					}
				}
			}
		}
		
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
		// The write runs off the caller's thread, so a getBitmap soon after may not find the file
		// yet, but it still finds the bitmap in memory.
		saveBitmap(url.substring(url.lastIndexOf("/") + 1),bitmap);
	}
}
