/*
 * Drives the app's xrouter routes through Results.route against a Robolectric application and
 * checks what each module does. Storage keeps keyed cache values and reports its directories. The
 * toast, trace, browser and webview routes show or start what was asked. The filepicker uploads
 * send files to a local HTTP server and return its answer. SdkCore and the module registry are
 * initialised before each test. Upload routes are also checked to refuse a file from the app's own
 * data folder and a call with no image path, and none of those requests reaches the server.
 */
package app.bridge.handler;

import static app.bridge.Results.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import app.bridge.Results;
import app.filepicker.FilePicker;
import app.net.http.LocalServer;
import app.sdk.SdkCore;

import com.netease.cbgbase.web.CustomWebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.common.base.module.ModuleRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeModulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        SdkCore.init(app);
        ModuleRegistry.INSTANCE.init(app);
    }

    @Test
    public void storageKeepsCacheAndNamesTheDirectories() throws Exception {
        route(app, "xrouter://storage/set_cache", new JSONObject().put("key", "k").put("data", "v"));
        assertEquals("v", route(app, "xrouter://storage/read_cache", new JSONObject().put("key", "k")).data(0).getString("data"));
        // An unknown key gives an answer with no data field at all, not an empty value.
        assertFalse(route(app, "xrouter://storage/read_cache", new JSONObject().put("key", "none")).data(0).has("data"));
        assertEquals(app.getExternalCacheDir().getAbsolutePath(),
                route(app, "xrouter://storage/get_cache_dir", null).data(0).getString("path"));
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath(),
                route(app, "xrouter://storage/get_files_dir", null).data(0).getString("path"));
    }

    @Test
    public void toastTraceBrowserAndWebViewRoutes() throws Exception {
        route(app, "xrouter://toast/show", new JSONObject().put("msg", "hi"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());

        List<Map<String, String>> traced = new ArrayList<>();
        // The callback collects each map traced for project ttest. The assertions below show that
        // the content's fields arrive as entries and the event name arrives under the key log.
        TraceModule.instance.registerTraceCallback("ttest", traced::add);
        route(app, "xrouter://trace/send", new JSONObject().put("project", "ttest").put("name", "click")
                .put("content", new JSONObject().put("a", "1")));
        assertEquals("1", traced.get(0).get("a"));
        assertEquals("click", traced.get(0).get("log"));

        assertTrue(route(app, "xrouter://browser/open", new JSONObject().put("url", "https://example.org/b")).success(0));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/b", browser.getDataString());
        // The application context is not an Activity, so the browser intent must carry
        // FLAG_ACTIVITY_NEW_TASK to start.
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertTrue(route(app, "xrouter://webview/open", new JSONObject().put("url", "https://example.org/p")
                .put("title", "T").put("ua", "yhp/1").put("project", "yhp").put("since", 1700000000000L)).success(0));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/p", web.getStringExtra("key_param_url"));
        assertEquals("T", web.getStringExtra("key_param_title"));
        assertEquals("yhp/1", web.getStringExtra("ua"));
        assertEquals(1700000000000L, web.getLongExtra("since", 0));
        // The extra is read with a default of true, so false here means the route set it
        // explicitly.
        assertFalse(web.getBooleanExtra("can_swipe", true));
        // Without a url the route reports failure.
        assertFalse(route(app, "xrouter://webview/open", new JSONObject().put("title", "no url")).success(0));
    }

    @Test
    public void filesAndImagesAreUploadedAndTheServerAnswerComesBack() throws Exception {
        File file = new File(app.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("PNGDATA".getBytes(StandardCharsets.UTF_8));
        }
        // /up answers every upload with the text stored; /p/file/new/ answers with a JSON url that
        // upload_image hands back as file_url.
        try (LocalServer server = new LocalServer()
                .on("/up", (e, body) -> new Object[]{200, "stored".getBytes(StandardCharsets.UTF_8)})
                .on("/p/file/new/", 200, "{\"url\":\"http://127.0.0.1/f/a.png\"}".getBytes(StandardCharsets.UTF_8))) {
            Results upload = route(app, "xrouter://filepicker/upload_file", new JSONObject().put("url", server.url("/up"))
                    .put("filePath", file.getPath()).put("headers", new JSONObject().put("X-Token", "t1")));
            assertEquals("stored", upload.data(0).getString("response"));
            LocalServer.Hit hit = server.hits.get(0);
            // The server records the X-Token header sent by the route under the key X-token.
            assertEquals("t1", hit.headers.get("X-token").get(0));
            String body = new String(hit.body, StandardCharsets.UTF_8);
            // The file goes as a multipart part named file, keeping its own file name and bytes.
            assertTrue(body.contains("name=\"file\"; filename=\"a.png\"") && body.contains("PNGDATA"));

            // Pointing the picker's server root at the local server makes upload_image post to its
            // /p/file/new/ handler, which is the second recorded hit.
            FilePicker.serverRoot = server.url("/");
            // Registers png as image/png so the image route can type the file; file_type below is
            // the extension png.
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
            Results image = route(app, "xrouter://filepicker/upload_image", new JSONObject().put("project", "p")
                    .put("token", "auth-1").put("image_path", file.getPath()));
            assertEquals("http://127.0.0.1/f/a.png", image.data(0).getString("file_url"));
            assertEquals("png", image.data(0).getString("file_type"));
            // The token parameter is sent as the Authorization header.
            assertEquals("auth-1", server.hits.get(1).headers.get("Authorization").get(0));

            // a file outside the folders where picked and taken files lie, the app's own data, stays home
            File data = new File(app.getCacheDir(), "../files/secret.txt");
            // The path climbs out of the cache folder into the sibling files folder.
            data.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(data)) {
                out.write("SECRET".getBytes(StandardCharsets.UTF_8));
            }
            assertFalse(route(app, "xrouter://filepicker/upload_file", new JSONObject().put("url", server.url("/up"))
                    .put("filePath", data.getPath())).success(0));
            assertFalse(route(app, "xrouter://filepicker/upload_image", new JSONObject().put("project", "p")
                    .put("image_path", data.getPath())).success(0));

            Results missing = route(app, "xrouter://filepicker/upload_image", new JSONObject().put("project", "p"));
            assertFalse(missing.success(0));
            // Only the two accepted uploads reached the server; the refused files and the missing
            // path sent nothing.
            assertEquals(2, server.hits.size());
        }
    }
}
