package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import app.sdk.DrawableIds;
import app.sdk.SdkCore;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkCore.init(app);
    }

    /** An image view laid out on screen, as the app's views are when they load. */
    private ImageView shownView() {
        ImageView view = new ImageView(app);
        view.layout(0, 0, 64, 64);
        return view;
    }

    /** Runs the main looper until the view shows another drawable than the given one. */
    private Drawable awaitChange(ImageView view, Drawable from) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == from && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view.getDrawable();
    }

    @Test
    public void theImageReplacesThePlaceholder() throws Exception {
        byte[] png;
        try (InputStream in = app.getResources().openRawResource(DrawableIds.placeholder)) {
            png = LocalServer.readAll(in);
        }
        try (LocalServer server = new LocalServer().on("/i.png", 200, png)) {
            ImageView view = shownView();
            ImageLoader.getInstance().display(view, server.url("/i.png"));
            Drawable placeholder = view.getDrawable();
            assertEquals(DrawableIds.placeholder, shadowOf(placeholder).getCreatedFromResId());

            Drawable loaded = awaitChange(view, placeholder);
            assertNotSame(placeholder, loaded);
            assertNotNull(loaded);
            assertEquals(1, server.count("/i.png"));
        }
    }

    @Test
    public void aFailedLoadShowsTheErrorImage() throws Exception {
        try (LocalServer server = new LocalServer()) {
            ImageView view = shownView();
            ImageLoader.ImageRequest request = new ImageLoader.ImageRequest(view, server.url("/gone.png"));
            request.errorId = android.R.drawable.ic_delete;
            ImageLoader.getInstance().load(request);

            Drawable shown = awaitChange(view, view.getDrawable());
            assertEquals(android.R.drawable.ic_delete, shadowOf(shown).getCreatedFromResId());
        }
    }
}
