/*
 * Builds map tile sources for the tile server and hands them out only after an API-key check.
 * getInstance stores the caller's context and key in static fields. It keeps authenticating until
 * one check succeeds, and returns the single shared instance or null. standard and texture each
 * fetch the current tile version on a worker thread and wait for it. They then build a source
 * whose URL suffix and name carry that version, and report the source name to analytics. The
 * version passes between threads through mTmpVersion, and both methods lock on the instance so
 * only one fetch-and-build runs at a time.
 */
package jp.co.belralor.android.app.kntr.traditional.lib;

import android.content.Context;
import android.os.Build;

import app.tile.loader.source.AbstractTileSource;
import jp.co.belralor.android.maps.map.ApiKeyAuth;
import jp.co.belralor.android.maps.map.AnalyticsTracker;
import jp.co.belralor.android.maps.map.HttpUtil;

public class BelralorNewTileSourceFactory  {

    private static final String ANALYTICS_UA = "UA-XXXXXXXX-X";

    /**
     * Created at class load; getInstance returns this object or null, never another instance.
     */
    private static BelralorNewTileSourceFactory sSelf = new BelralorNewTileSourceFactory();

    private static Context sContext;
    private static String sApiKey;
    /**
     * Once true it stays true, so later getInstance calls skip authentication whatever key they
     * pass.
     */
    private static boolean sAuthOk;
    /**
     * Written by the fetch thread and read after join. A failed fetch leaves the previous value,
     * which may come from the other method's earlier call.
     */
    private String mTmpVersion = "" ;

    private final static String BELRALOR_URL;
    static {
        // http below API level 21, https from 21 on; the same base serves the version lookup and
        // both tile sources.
        BELRALOR_URL = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ?
                "http://cm01.tiles.example/m2/" : "https://cm01.tiles.example/m2/";
    }

    /** singleton */
    private BelralorNewTileSourceFactory() {
    }

    public static BelralorNewTileSourceFactory getInstance(Context context, String apiKey) {
        sContext = context;
        sApiKey = apiKey;

        // Example: a rejected key returns null and the next call tries again. After one success
        // every call returns sSelf, though sContext and sApiKey are still replaced.
        if(!sAuthOk) {
            sAuthOk = ApiKeyAuth.authenticate(apiKey);
        }

        return sAuthOk ? sSelf : null;
    }

    private void track(String sourceType) {
        // A new tracker per call; the event label is the source name, which includes the version.
        new AnalyticsTracker(ANALYTICS_UA, sContext, sApiKey).trackEvent("load", sourceType);
    }

    /**
     * standard
     */
    public AbstractTileSource standard() {
        synchronized (this) {
            // The caller still blocks until the fetch ends, since join follows start inside the
            // lock.
            Thread getver_thread = new Thread() {
                @Override
                public void run() {
                    String ver = HttpUtil.fetchText(BELRALOR_URL+"latest/json?usr=kntr_map");
                    // The replaceAll calls strip a fixed JSON prefix and suffix literally, so
                    // {"status":"ok","result":{"tileVersion":"X"}} becomes X; a reply in any other
                    // shape is kept mostly as is.
                    if( ver != null ){
                        // JSONからtileVersionを取り出す
                        mTmpVersion = ver.replaceAll("\\{\"status\":\"ok\",\"result\":\\{\"tileVersion\":\"","").replaceAll("\"\\}\\}","");
                    }
                }
            };

            getver_thread.start() ;
            try {
                // join makes the worker's write to mTmpVersion visible here. On interrupt the
                // trace is printed and the source is built with whatever mTmpVersion holds.
                getver_thread.join() ;
            }catch(InterruptedException e) {
                e.printStackTrace() ;
            }

            AbstractTileSource tilesource=new BelralorMapTileSource(mTmpVersion);
            track(tilesource.getName());
            return tilesource;
        }
    }

    /**
     * texture
     */
    public AbstractTileSource texture() {
        synchronized(this) {
            Thread getver_thread = new Thread() {
                @Override
                public void run() {
                    String ver = HttpUtil.fetchText(BELRALOR_URL+"latest/json?usr=mapihd3d");
                    if( ver != null) {
                        mTmpVersion = ver.replaceAll("\\{\"status\":\"ok\",\"result\":\\{\"tileVersion\":\"", "").replaceAll("\"\\}\\}", "");
                    }
                }
            };

            getver_thread.start();
            try {
                getver_thread.join();
            }catch(InterruptedException e) {
                e.printStackTrace();
            }
            AbstractTileSource tilesource=new BelralorMap3DTileSource(mTmpVersion);
            track(tilesource.getName());
            return tilesource;
        }
    }

    /**
     * Tiles come from the base URL plus "tile", with usr and the version appended in the suffix.
     */
    private static class BelralorMapTileSource extends AbstractTileSource {
        private String mVersion;
        public BelralorMapTileSource(String version) {
            super(BELRALOR_URL+"tile",5,19,".png?usr=kntr_map&v="+version);
            mVersion = version;
        }
        @Override
        public String getName() { return "ExampleMap"+mVersion; }
        @Override
        public String getCopyright() { return "© EXAMPLE CORP  地図データ © INCREMENT P"; }
    }

    /**
     * Same base URL as the standard source; only the usr value, the second number and the name
     * differ.
     */
    private static class BelralorMap3DTileSource extends AbstractTileSource {
        private String mVersion;

        public BelralorMap3DTileSource(String version) {
            super(BELRALOR_URL+"tile",5,16,".png?usr=mapihd3d&v="+version);
            mVersion = version;
        }
        @Override
        public String getName() { return "ExampleMapTexture"+mVersion; }
        @Override
        public String getCopyright() { return "© EXAMPLE CORP  © INCREMENT P  © Hokkaido-Chizu"; }
    }
}
