package com.norronix.superherophotosuit.Activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norronix.superherophotosuit.R;
import com.norronix.superherophotosuit.Utils.MyApplication;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.*;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class SuperHeroEditTest {
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, OK = Activity.RESULT_OK;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    MockWebServer server = new MockWebServer();
    boolean suitsFail;
    SuperHeroEdit a;
    // The suit list came, or its failure was told.
    Callable<Boolean> answered = new Callable<Boolean>() {
        public Boolean call() {
            return FrameActivity.suits.size() == 1 || ShadowToast.getTextOfLatestToast() != null;
        }
    };

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        // Suits: the opening one red on the left, the listed one green; both clear on the right.
        final byte[] suit = half(40, 40, RED, 0), suit2 = half(40, 40, GREEN, 0);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String p = r.getPath();
                if (p.equals("/android_stuff/photo_suit/suits")) {
                    return suitsFail ? new MockResponse().setResponseCode(500) : new MockResponse().setBody((
                            "[{'categoryName':'Super Hero Suit','categoryList':[{'thumbUrl':'" + server.url("/s")
                                    + "','imageUrl':'" + server.url("/s2") + "'},{'thumbUrl':'" + server.url("/none") + "'}]}]").replace('\'', '"'));
                }
                return p.startsWith("/s") ? new MockResponse().setBody(new Buffer().write(p.equals("/s") ? suit : suit2))
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getPort());
        FrameActivity.suits = new ArrayList<>();
        MyApplication.menImageFile = null;
    }

    @After
    public void tearDown() throws Exception {
        Glide.tearDown();
        server.shutdown();
    }

    // A PNG, left and right halves in two colours.
    static byte[] half(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w * h; x++) {
            b.setPixel(x % w, x / w, x % w < w / 2 ? left : right);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    String file(byte[] data) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    Intent picked(byte[] data) throws Exception {
        return new Intent().setData(Uri.fromFile(new File(file(data))));
    }

    void start() {
        a = Robolectric.buildActivity(SuperHeroEdit.class, new Intent().putExtra("position", server.url("/s").toString())).setup().get();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, MILLISECONDS);
        }
        assertTrue(done.call());
    }

    static Callable<Boolean> gone(final View v) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return v.getVisibility() == View.GONE;
            }
        };
    }

    static int pixel(ImageView v, float fx) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel((int) (b.getWidth() * fx), b.getHeight() / 2);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
    }

    // A face as CropView returns it: green on the left, blue on the right.
    String face() throws Exception {
        String f = file(half(100, 100, GREEN, BLUE));
        a.onActivityResult(21, OK, new Intent().putExtra("out_put", f));
        return f;
    }

    static void touch(View v, int action, float... xy) {
        PointerCoords[] c = new PointerCoords[xy.length / 2];
        for (int i = 0; i < c.length; i++) {
            (c[i] = new PointerCoords()).x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, c.length, new int[]{0, 1}, c, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void opensOnSuitAndGetsSuitsOrNamesThem() throws Exception {
        start();
        await(gone(a.loadingAnimation));
        assertEquals(RED, pixel(a.frameImage, 0.1f));
        await(answered);
        assertEquals(1, FrameActivity.suits.size());
        suitsFail = true;
        FrameActivity.suits.clear();
        start();
        await(answered);
        assertEquals("Unable to load the Suit list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPictureIsCroppedAndComesBackAsMovableFace() throws Exception {
        start();
        click(R.id.boy_imageview);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(20, pick.requestCode);
        for (byte[] bad : new byte[][]{half(10, 40, RED, RED), {1, 2}}) {
            shadowOf(a).receiveResult(pick.intent, OK, picked(bad));
            assertEquals("Incompatible image,Please select another image", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, a.cropLayout.getVisibility());
        }
        shadowOf(a).receiveResult(pick.intent, OK, picked(half(200, 100, BLUE, GREEN)));
        assertEquals(View.VISIBLE, a.cropLayout.getVisibility());
        click(R.id.square);
        click(R.id.rotate);
        click(R.id.done_crop);
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropView.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(21, crop.requestCode);
        String path = crop.intent.getStringExtra("crop_image");
        assertTrue(path.endsWith("/Temp/temp_101.png"));
        // Turned a quarter clockwise, the blue left half is on top; the square keeps both halves.
        Bitmap cut = BitmapFactory.decodeFile(path);
        assertEquals(cut.getWidth(), cut.getHeight());
        assertEquals(BLUE, cut.getPixel(cut.getWidth() / 2, 2));
        assertEquals(GREEN, cut.getPixel(cut.getWidth() / 2, cut.getHeight() - 3));

        shadowOf(a).receiveResult(crop.intent, OK, new Intent().putExtra("out_put", file(half(100, 100, RED, RED))));
        ImageView men = a.menImage;
        assertEquals(a.screenWidth / 2, men.getDrawable().getIntrinsicWidth());
        touch(men, MotionEvent.ACTION_DOWN, 10, 10);
        touch(men, MotionEvent.ACTION_MOVE, 40, 30);
        touch(men, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 30, 140, 30);
        touch(men, MotionEvent.ACTION_MOVE, 40, 30, 240, 30);
        assertEquals(30, men.getTranslationX(), 0.01);
        assertEquals(20, men.getTranslationY(), 0.01);
        assertEquals(2, men.getScaleX(), 0.01);
    }

    @Test
    public void flipAndEraserNeedAFaceThenChangeIt() throws Exception {
        start();
        click(R.id.flip_boy);
        assertEquals("Please select men image", ShadowToast.getTextOfLatestToast());
        click(R.id.erase_boy);
        assertEquals("Please select man image", ShadowToast.getTextOfLatestToast());
        MyApplication.menImageFile = new File(face());
        click(R.id.flip_boy);
        assertEquals(BLUE, pixel(a.menImage, 0.1f));
        click(R.id.flip_boy);
        assertEquals(GREEN, pixel(a.menImage, 0.1f));
        click(R.id.erase_boy);
        IntentForResult erase = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImageEraser.class.getName(), erase.intent.getComponent().getClassName());
        assertEquals(23, erase.requestCode);
        assertEquals(MyApplication.menImageFile.toString(), erase.intent.getStringExtra("erase_image_Uri"));
        shadowOf(a).receiveResult(erase.intent, OK, new Intent().putExtra("out_put_eraser", file(half(100, 100, RED, RED))));
        assertEquals(RED, pixel(a.menImage, 0.9f));
    }

    @Test
    public void framesPanelLoadsSuitsAndPanelsToggleOneAtATime() throws Exception {
        start();
        await(answered);
        await(gone(a.loadingAnimation));
        click(R.id.ll_frames);
        assertEquals(2, a.frameList.getChildCount());
        // The second thumbnail fails; its loader goes too.
        for (int i = 0; i < 2; i++) {
            await(gone(a.frameList.getChildAt(i).findViewById(R.id.lottie)));
        }
        a.frameList.getChildAt(0).findViewById(R.id.img).performClick();
        assertEquals(View.VISIBLE, a.loadingAnimation.getVisibility());
        await(gone(a.loadingAnimation));
        assertEquals(GREEN, pixel(a.frameImage, 0.1f));

        View[] panels = {a.frameLayout, a.backgroundLayout, a.flipTypeLayout, a.eraserTypeLayout};
        int[] buttons = {R.id.ll_bg, R.id.ll_flip, R.id.ll_eraser, R.id.ll_eraser};
        for (int b = 0; b < 4; b++) {
            click(buttons[b]);
            for (int p = 0; p < 4; p++) {
                assertEquals(p == b + 1 ? View.VISIBLE : View.GONE, panels[p].getVisibility());
            }
        }
    }

    @Test
    public void doneSavesBackgroundFaceAndSuitAndOpensEffects() throws Exception {
        start();
        await(gone(a.loadingAnimation));
        face();
        click(R.id.done);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EffectsAndStickers.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("image_Uri");
        assertTrue(path.endsWith("/Temp/temp_100.png"));
        // The red left half of the suit covers the face (centred, half as wide); then face, background.
        Bitmap shot = BitmapFactory.decodeFile(path);
        int w = shot.getWidth(), y = shot.getHeight() / 2;
        assertEquals(RED, shot.getPixel(w * 4 / 10, y));
        assertEquals(BLUE, shot.getPixel(w * 6 / 10, y));
        assertEquals(0xFF90CAF9, shot.getPixel(w * 9 / 10, y));
    }

    @Test
    public void backClosesCropPanelThenAsks() throws Exception {
        start();
        a.onActivityResult(20, OK, picked(half(50, 50, RED, RED)));
        click(R.id.llback);
        assertEquals(View.GONE, a.cropLayout.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        for (int answer : new int[]{R.id.no, R.id.yes}) {
            click(R.id.llback);
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(answer).performClick();
            assertFalse(d.isShowing());
            assertEquals(answer == R.id.yes, a.isFinishing());
        }
    }
}
