package com.galratix.app.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.galratix.app.connection.PortalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTaskTest {

    @Test
    public void callbackReceivesTheBitmapThatGetDataMade() throws Exception {
        final List<Bitmap> made = new ArrayList<Bitmap>();
        final List<Bitmap> received = new ArrayList<Bitmap>();
        ImageLoaderTask task = new ImageLoaderTask();
        task.setOnCallBack(new ImageLoaderCallBack() {
            @Override
            public Bitmap getData(String url) {
                Bitmap bitmap = Bitmap.createBitmap(url.length(), 1, Bitmap.Config.ARGB_8888);
                made.add(bitmap);
                return bitmap;
            }

            @Override
            public void callback(Bitmap bitmap) {
                received.add(bitmap);
            }
        });
        task.execute("http://img.example/a.png", "http://img.example/b.png");
        PortalApi.await(() -> received.size() == 1);
        assertSame(made.get(0), received.get(0));
        assertEquals("http://img.example/a.png".length(), received.get(0).getWidth());
    }
}
