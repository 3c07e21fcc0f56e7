/*
 * Drives the suit editor against a MockWebServer acting as backend. The server serves a suit-list
 * JSON and PNGs whose left and right halves have known colours, so sampling one pixel tells which
 * picture reached which view. setUp points the backend.url property at the server, sets
 * java.vm.name, and resets the static suit list and face file; tearDown stops Glide and the
 * server. await waits for asynchronous work by alternating real sleeps with main-looper idling.
 * Activity results come in either through onActivityResult directly or through Robolectric's
 * receiveResult.
 */
package com.norronix.superherophotosuit.Activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;
import android.view.ViewGroup;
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
    /**
     * Opaque ARGB colours used both to paint the test PNGs and to compare sampled pixels. OK is
     * the result code of every simulated result.
     */
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, OK = Activity.RESULT_OK;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    MockWebServer server = new MockWebServer();
    /**
     * When true the suit-list endpoint answers 500, which drives the failure toast.
     */
    boolean suitsFail;
    /**
     * Activity under test, replaced on each start().
     */
    SuperHeroEdit a;
    // The suit list came, or its failure was told.
    Callable<Boolean> answered = new Callable<Boolean>() {
        public Boolean call() {
            // A toast also ends the wait, so the failing-list case does not time out.
            return FrameActivity.suits.size() == 2 || ShadowToast.getTextOfLatestToast() != null;
        }
    };

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        // Suits: the opening one red on the left, the listed one green; both clear on the right.
        final byte[] suit = half(40, 40, RED, 0), suit2 = half(40, 40, GREEN, 0), bg = half(40, 40, BLUE, BLUE);
        // Routes by path. The list endpoint returns JSON, /b the all-blue background, /s the
        // red-left suit and any other /s... path (such as /s2) the green-left one. Everything else
        // gets 404, which is how the /none thumbnail fails.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String p = r.getPath();
                if (p.equals("/android_stuff/photo_suit/suits")) {
                    // The JSON is written with single quotes, then turned into double quotes. The
                    // first category has one full entry and one with only a broken thumb; the
                    // second has a background whose image is /b.
                    return suitsFail ? new MockResponse().setResponseCode(500) : new MockResponse().setBody((
                            "[{'categoryName':'Super Hero Suit','categoryList':[{'thumbUrl':'" + server.url("/s")
                                    + "','imageUrl':'" + server.url("/s2") + "'},{'thumbUrl':'" + server.url("/none") + "'}]},"
                                    + "{'categoryName':'Background','categoryList':[{'thumbUrl':'" + server.url("/s") + "','imageUrl':'" + server.url("/b") + "'}]}]").replace('\'', '"'));
                }
                return p.equals("/b") ? new MockResponse().setBody(new Buffer().write(bg))
                        : p.startsWith("/s") ? new MockResponse().setBody(new Buffer().write(p.equals("/s") ? suit : suit2))
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set after start(), once the port is known.
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getPort());
        // Static state outlives a test, so it is reset here.
        FrameActivity.suits = new ArrayList<>();
        MyApplication.menImageFile = null;
    }

    @After
    public void tearDown() throws Exception {
        // Glide is a process-wide singleton; tearing it down keeps one test's cache and threads
        // out of the next.
        Glide.tearDown();
        server.shutdown();
    }

    // A PNG, left and right halves in two colours.
    static byte[] half(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // x walks row by row: column x % w, row x / w. With w 40, columns 0–19 get left and 20–39
        // get right.
        for (int x = 0; x < w * h; x++) {
            b.setPixel(x % w, x / w, x % w < w / 2 ? left : right);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    String file(byte[] data) throws Exception {
        // Each call gets a new file that the rule deletes after the test.
        File f = tmp.newFile();
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    Intent picked(byte[] data) throws Exception {
        return new Intent().setData(Uri.fromFile(new File(file(data))));
    }

    void start() {
        // The "position" extra carries the /s URL, so the editor opens on the red-left suit.
        a = Robolectric.buildActivity(SuperHeroEdit.class, new Intent().putExtra("position", server.url("/s").toString())).setup().get();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Up to 300 rounds of 20 ms sleep plus 20 ms looper time, about 6 s. The final assert
        // fails the test if the condition never came true.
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
        // Samples the middle row at a fraction of the width; fx 0.1 on a 40-wide bitmap reads
        // column 4, in the left half.
        return b.getPixel((int) (b.getWidth() * fx), b.getHeight() / 2);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        // Idles 500 ms so work posted by the click has run before the caller checks.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
    }

    // A face as CropView returns it: green on the left, blue on the right.
    String face() throws Exception {
        String f = file(half(100, 100, GREEN, BLUE));
        // Request code 21 is the crop result, and "out_put" carries the face path.
        a.onActivityResult(21, OK, new Intent().putExtra("out_put", f));
        return f;
    }

    static void touch(View v, int action, float... xy) {
        PointerCoords[] c = new PointerCoords[xy.length / 2];
        for (int i = 0; i < c.length; i++) {
            (c[i] = new PointerCoords()).x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // One pointer per (x, y) pair. Only the ids 0 and 1 exist, so at most two pairs may be
        // given.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, c.length, new int[]{0, 1}, c, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void opensOnSuitAndGetsSuitsOrNamesThem() throws Exception {
        start();
        await(gone(a.loadingAnimation));
        assertEquals(RED, pixel(a.frameImage, 0.1f));
        await(answered);
        assertEquals(2, FrameActivity.suits.size());
        // Clearing the list means the second wait can only end on the failure toast.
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
        // A 10x40 picture and two bytes that are no image are both refused: each gives the
        // incompatible toast and no crop panel.
        for (byte[] bad : new byte[][]{half(10, 40, RED, RED), {1, 2}}) {
            shadowOf(a).receiveResult(pick.intent, OK, picked(bad));
            assertEquals("Incompatible image,Please select another image", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, a.cropLayout.getVisibility());
        }
        // A 200x100 picture is accepted and opens the crop panel.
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

        // The crop result is a 100x100 red face, shown at half the screen width.
        shadowOf(a).receiveResult(crop.intent, OK, new Intent().putExtra("out_put", file(half(100, 100, RED, RED))));
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        ImageView men = a.menImage;
        assertEquals(a.screenWidth / 2, men.getDrawable().getIntrinsicWidth());
        // Fingers on the screen: the face follows them, scaled as their distance grows.
        View screen = a.getWindow().getDecorView();
        int[] at = new int[2];
        men.getLocationInWindow(at);
        int x = at[0], y = at[1];
        // Touches go to the decor view. One finger moving from +10,+10 to +40,+30 gives a
        // translation of 30,20.
        touch(screen, MotionEvent.ACTION_DOWN, x + 10, y + 10);
        touch(screen, MotionEvent.ACTION_MOVE, x + 40, y + 30);
        // Second finger, pointer index 1, lands 100 px from the first. Spreading to 200 then 300
        // gives scale 2 then 3.
        touch(screen, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 40, y + 30, x + 140, y + 30);
        touch(screen, MotionEvent.ACTION_MOVE, x + 40, y + 30, x + 240, y + 30);
        assertEquals(30, men.getTranslationX(), 0.01);
        assertEquals(20, men.getTranslationY(), 0.01);
        assertEquals(2, men.getScaleX(), 0.01);
        touch(screen, MotionEvent.ACTION_MOVE, x + 40, y + 30, x + 340, y + 30);
        assertEquals(3, men.getScaleX(), 0.01);
        touch(screen, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 40, y + 30, x + 340, y + 30);
        touch(screen, MotionEvent.ACTION_UP, x + 40, y + 30);

        // "Add face" stays in reach of a finger with the face placed.
        a.boyImage.getLocationInWindow(at);
        touch(screen, MotionEvent.ACTION_DOWN, at[0] + a.boyImage.getWidth() / 2f, at[1] + a.boyImage.getHeight() / 2f);
        touch(screen, MotionEvent.ACTION_UP, at[0] + a.boyImage.getWidth() / 2f, at[1] + a.boyImage.getHeight() / 2f);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        // Request 20 again shows the add-face button still gets the tap even with the face placed
        // over the screen.
        assertEquals(20, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void flipAndEraserNeedAFaceThenChangeIt() throws Exception {
        start();
        // Before any face exists, flip and erase only toast, with two different texts.
        click(R.id.flip_boy);
        assertEquals("Please select men image", ShadowToast.getTextOfLatestToast());
        click(R.id.erase_boy);
        assertEquals("Please select man image", ShadowToast.getTextOfLatestToast());
        // face() delivers a green-left, blue-right face. menImageFile must also be set for flip
        // and erase to act.
        MyApplication.menImageFile = new File(face());
        click(R.id.flip_boy);
        // One flip mirrors it so blue is on the left; a second flip brings green back.
        assertEquals(BLUE, pixel(a.menImage, 0.1f));
        click(R.id.flip_boy);
        assertEquals(GREEN, pixel(a.menImage, 0.1f));
        click(R.id.erase_boy);
        IntentForResult erase = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImageEraser.class.getName(), erase.intent.getComponent().getClassName());
        // The eraser runs under request 23 and receives the face file path.
        assertEquals(23, erase.requestCode);
        assertEquals(MyApplication.menImageFile.toString(), erase.intent.getStringExtra("erase_image_Uri"));
        shadowOf(a).receiveResult(erase.intent, OK, new Intent().putExtra("out_put_eraser", file(half(100, 100, RED, RED))));
        assertEquals(RED, pixel(a.menImage, 0.9f));
    }

    @Test
    public void framesPanelLoadsSuitsAndPanelsToggleOneAtATime() throws Exception {
        start();
        await(answered);
        // Both waits finish first, so the loading state seen after the tap comes from the tap.
        await(gone(a.loadingAnimation));
        click(R.id.ll_frames);
        // Two thumbnails, the first category's two entries.
        assertEquals(2, a.frameList.getChildCount());
        // The second thumbnail fails; its loader goes too.
        for (int i = 0; i < 2; i++) {
            await(gone(a.frameList.getChildAt(i).findViewById(R.id.lottie)));
        }
        // The first thumb's imageUrl is /s2, the green-left suit.
        a.frameList.getChildAt(0).findViewById(R.id.img).performClick();
        assertEquals(View.VISIBLE, a.loadingAnimation.getVisibility());
        await(gone(a.loadingAnimation));
        assertEquals(GREEN, pixel(a.frameImage, 0.1f));

        View[] panels = {a.frameLayout, a.backgroundLayout, a.flipTypeLayout, a.eraserTypeLayout};
        int[] buttons = {R.id.ll_bg, R.id.ll_flip, R.id.ll_eraser, R.id.ll_eraser};
        // The frames panel is open before the loop. Clicking buttons[b] must show only panels[b +
        // 1]; the second eraser click (b 3) expects every panel GONE, so it closes its own panel.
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
        // A cut-out face: blue below, clear above.
        Bitmap cut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cut.eraseColor(BLUE);
        // The top 50 rows become 0, fully transparent.
        cut.setPixels(new int[100 * 50], 0, 100, 0, 0, 100, 50);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cut.compress(Bitmap.CompressFormat.PNG, 100, png);
        a.onActivityResult(21, OK, new Intent().putExtra("out_put", file(png.toByteArray())));
        // A file where the Temp folder goes: the editor stays.
        File temp = new File(Environment.getExternalStorageDirectory(), "Super Hero Photo Suit/Temp");
        // A plain file at the Temp path stands where the folder should be made, so done must toast
        // and start nothing.
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        click(R.id.done);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Unable to save the image", ShadowToast.getTextOfLatestToast());
        // Removing it lets the second done save and go on.
        assertTrue(temp.delete());
        click(R.id.done);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EffectsAndStickers.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("image_Uri");
        assertTrue(path.endsWith("/Temp/temp_100.png"));
        // The red left half of the suit covers the face (centred, half as wide); then face, background.
        Bitmap shot = BitmapFactory.decodeFile(path);
        // face is a quarter of the screen width, half the face's side. So y + face/2 lands in the
        // blue lower half and y - face/2 in the clear upper half.
        int w = shot.getWidth(), h = shot.getHeight(), y = h / 2, face = a.screenWidth / 4;
        // 40% across is left of centre, under the red half of the suit.
        assertEquals(RED, shot.getPixel(w * 4 / 10, y));
        assertEquals(BLUE, shot.getPixel(w * 6 / 10, y + face / 2));
        // Above centre the face is clear and the right half of the suit is clear, so only the
        // background colour shows, the same as at the far right.
        assertEquals(0xFF90CAF9, shot.getPixel(w * 6 / 10, y - face / 2));
        assertEquals(0xFF90CAF9, shot.getPixel(w * 9 / 10, y));
        // Nothing of the white "Add face" disc or its black word.
        int[] pixels = new int[w * h];
        // Every pixel of the saved shot is checked.
        shot.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int p : pixels) {
            assertTrue(p != Color.WHITE && p != Color.BLACK);
        }
    }

    @Test
    public void backgroundPanelTakesBackendPictureOrGalleryCrop() throws Exception {
        start();
        await(answered);
        click(R.id.ll_bg);
        // Only the "Background" category becomes a tab.
        assertEquals(1, a.tabLayout.getTabCount());
        assertEquals("Background", a.tabLayout.getTabAt(0).getText());
        final ViewGroup grid = (ViewGroup) a.viewPager.getChildAt(0);
        // The first background is /b, all blue; tapping it also closes the panel.
        grid.getChildAt(0).findViewById(R.id.img).performClick();
        assertEquals(View.GONE, a.backgroundLayout.getVisibility());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return SuperHeroEdit.bgImageView.getDrawable() != null;
            }
        });
        assertEquals(BLUE, pixel(SuperHeroEdit.bgImageView, 0.5f));

        click(R.id.ll_bg);
        // The gallery button closes the panel and starts the picker under request 20.
        click(R.id.bg_gallery);
        assertEquals(View.GONE, a.backgroundLayout.getVisibility());
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(20, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, OK, picked(half(200, 100, RED, GREEN)));
        // A second header appears for the background crop.
        assertEquals(View.VISIBLE, a.headerLayout2.getVisibility());
        click(R.id.done_crop2);
        assertEquals(View.GONE, a.cropLayout.getVisibility());
        // A 480:800 strip from the middle of the picture, red to the left and green to the right.
        Bitmap bg = ((BitmapDrawable) SuperHeroEdit.bgImageView.getDrawable()).getBitmap();
        // 480/800 is 0.6. On the 200x100 picture, red is the left 100 columns and green the right
        // 100.
        assertEquals(0.6, bg.getWidth() / (double) bg.getHeight(), 0.01);
        assertEquals(RED, pixel(SuperHeroEdit.bgImageView, 0.1f));
        assertEquals(GREEN, pixel(SuperHeroEdit.bgImageView, 0.9f));
    }

    @Test
    public void backClosesCropPanelThenAsks() throws Exception {
        start();
        // A pick result delivered directly opens the crop panel. The first back only closes it,
        // with no dialog.
        a.onActivityResult(20, OK, picked(half(50, 50, RED, RED)));
        click(R.id.llback);
        assertEquals(View.GONE, a.cropLayout.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // No keeps the editor and yes finishes it; the dialog is dismissed either way.
        for (int answer : new int[]{R.id.no, R.id.yes}) {
            click(R.id.llback);
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(answer).performClick();
            assertFalse(d.isShowing());
            assertEquals(answer == R.id.yes, a.isFinishing());
        }
    }
}
