/*
 * Sets up the shared image loader once when the app process starts, so later image loads get
 * memory and disk caching by default.
 */
package selrobex.Mcdonalds;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppAplication extends Application {

    @Override
    public void onCreate() {
        // Runs first so the base Application completes its own setup before the application
        // context is used.
        super.onCreate();

        // default display options for the image loader
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // image loader configuration, applied once at startup
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheExtraOptions(480, 480)
                .diskCacheExtraOptions(480,480, null)
                .build();

        // Must run before any ImageLoader display call.
        ImageLoader.getInstance().init(config);

    }

}
