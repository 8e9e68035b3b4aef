/*
 * Checks the image path end to end. A TestHttpServer answers every path with the same 8 by 8 PNG,
 * made with ImageIO. The framework is initialised with the Robolectric application, and
 * ImageLoadStackManage loads the URL into an ImageView. Once Wait.until sees a drawable, the test
 * expects the bitmap in BitmapCache under the URL and a file at the path getFilePath gives for it.
 */
package cn.com.ralrirex.anaf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import cn.com.ralrirex.anaf.control.FrameWorkInit;
import cn.com.ralrirex.anaf.model.net.BitmapCache;
import cn.com.ralrirex.anaf.model.net.ImageLoadStackManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** An image from a local HTTP server is loaded into an ImageView and kept in memory and on disk. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {

    @Test
    public void imageIsLoadedAndCached() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        TestHttpServer server = new TestHttpServer((path, body) -> new Object[] {200, png.toByteArray()});
        try {
            FrameWorkInit.init(RuntimeEnvironment.getApplication(), null);
            String url = server.url("/icon.png");
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoadStackManage.getInstance().loadImage(url, view, 0);
            Wait.until("the image", () -> view.getDrawable() != null);
            assertNotNull(BitmapCache.getInstance().get(url));
            assertTrue(new File(ImageLoadStackManage.getInstance().getFilePath(url)).exists());
        } finally {
            server.stop();
        }
    }
}
