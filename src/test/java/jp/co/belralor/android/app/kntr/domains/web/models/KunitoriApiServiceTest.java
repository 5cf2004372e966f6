package jp.co.belralor.android.app.kntr.domains.web.models;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.belralor.android.app.kntr.standin.StandInRule;
import okhttp3.OkHttpClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The app's fixed host names reach the stand-in servers over HTTPS (hosts file and trust store). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KunitoriApiServiceTest {
    @Rule
    public StandInRule servers = new StandInRule();

    @Test
    public void menuListAndItsIconArchiveComeFromTheStaticFilesHost() throws Exception {
        KunitoriApiService api = new Retrofit.Builder()
                .baseUrl("https://static2.game-service.example/smartphone/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient())
                .build()
                .create(KunitoriApiService.class);

        MenuListResponse list = api.getMenuList().toBlocking().single();
        Set<String> files = new HashSet<>();
        try (ZipInputStream zip = new ZipInputStream(api.getIconZip().toBlocking().single().byteStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) files.add(entry.getName());
        }

        // MenuListManager counts the list healthy only when every icon it names is in the archive.
        assertTrue(list.getItems().length > 0);
        for (MenuListResponse.Item item : list.getItems()) {
            for (MenuListResponse.Item.Icon icon : item.getIcons()) assertTrue(icon.getFileName(), files.contains(icon.getFileName()));
        }
    }
}
