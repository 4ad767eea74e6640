package com.app.camviewer_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each job of the app, run as a user runs it: MainActivity started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class CamViewerTest {
    /** A password with characters that an rtsp address reserves. */
    private static final String PASSWORD = "p@ss:w/rd#1";
    /** Set before MainActivity is loaded, it stands for the platform's handler that ends the app. */
    private static final List<Throwable> crashes = new ArrayList<>();

    static {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /** A listening socket on this machine stands for a reachable camera. */
    private ServerSocket camera;

    @After
    public void closeCamera() throws Exception {
        if (camera != null) {
            camera.close();
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("shared_pref_name", Context.MODE_PRIVATE);
    }

    /** Saves camera i as pointing at a fresh listening socket. */
    private void saveReachableCamera(int i, boolean wifi) throws Exception {
        camera = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        prefs().edit().putString("SubDomain" + i, "127.0.0.1").putString("Port" + i, "" + camera.getLocalPort())
                .putString("username" + i, "admin").putString("password" + i, PASSWORD)
                .putBoolean("wifi" + i, wifi).commit();
    }

    private ActivityController<MainActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return main;
    }

    private MenuActivity openMenu(ActivityController<MainActivity> main) {
        click(main.get(), R.id.img_menu);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The tint colour of camera button number (1-based) on the given screen. */
    private static int tint(Activity activity, int number) {
        int id = activity.getResources().getIdentifier("button" + number, "id", activity.getPackageName());
        return ((ImageButton) activity.findViewById(id)).getBackgroundTintList().getDefaultColor();
    }

    private void assertSelected(Activity activity, int number) {
        for (int n = 1; n <= 9; n++) {
            int colour = n == number ? R.color.l_tek_selected : R.color.l_tek_primary;
            assertEquals("button" + n, ContextCompat.getColor(app, colour), tint(activity, n));
        }
    }

    /** Lets the player's background work report back to the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> vlcLog() {
        return ShadowLog.getLogsForTag("LibVLC").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startHidesActionBarSelectsCameraOneAndPlaysIt() throws Exception {
        saveReachableCamera(0, false);
        MainActivity main = launch().get();
        assertFalse(main.getSupportActionBar().isShowing());
        assertSelected(main, 1);
        await(() -> visibility(main, R.id.progressBar) == View.GONE);

        IllegalStateException crash = new IllegalStateException();
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();
        assertTrue(crashes.contains(crash));
    }

    // The wifi flag off chooses ExoPlayer
    @Test
    public void pickedCameraPlaysThroughMyPlayerAndHidesProgressBar() throws Exception {
        saveReachableCamera(1, false);
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        ShadowLog.clear();
        click(main, R.id.button2);
        await(() -> visibility(main, R.id.progressBar) == View.GONE);
        assertTrue(vlcLog().stream().noneMatch(msg -> msg.startsWith("play")));
        controller.destroy();
        assertNull(MyPlayer.player);
    }

    @Test
    public void unconfiguredCameraShowsErrorAndPickingAgainShowsSurface() throws Exception {
        MainActivity main = launch().get();
        await(() -> visibility(main, R.id.errorLL) == View.VISIBLE);
        assertEquals(View.GONE, visibility(main, R.id.surfaceView));
        click(main, R.id.button1);
        assertEquals(View.VISIBLE, visibility(main, R.id.surfaceView));
        assertEquals(View.GONE, visibility(main, R.id.errorLL));
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void wifiCameraFreesMyPlayerAndPlaysThroughLibVlcAtSurfaceRatio() throws Exception {
        saveReachableCamera(1, true);
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        main.surfaceView.measure(exactly(1920), exactly(1080));
        ShadowLog.clear();
        click(main, R.id.button2);
        assertNull(MyPlayer.player);
        assertEquals("play rtsp://admin:p%40ss%3Aw%2Frd%231@127.0.0.1:" + camera.getLocalPort()
                + " options [--no-drop-late-frames, --rtsp-tcp] aspect 16:9 window 1920x1080 attached true",
                vlcLog().get(vlcLog().size() - 1));
        ShadowLog.clear();
        controller.destroy();
        assertEquals(List.of("stop", "detachViews", "release", "release LibVLC"), vlcLog());
    }

    // The aspect ratio rule that wifi playback rests on
    @Test
    public void findGcdReducesSizesAndZeroSizeEndsInSetupCatch() throws Exception {
        assertEquals(120, MyVLCPlayer.findGCD(1920, 1080));
        assertEquals(7, MyVLCPlayer.findGCD(0, 7));
        assertEquals(0, MyVLCPlayer.findGCD(0, 0));

        saveReachableCamera(2, true);
        MainActivity main = launch().get();
        main.surfaceView.measure(exactly(0), exactly(0));
        ShadowLog.clear();
        click(main, R.id.button3);
        assertTrue(vlcLog().stream().noneMatch(msg -> msg.startsWith("play")));
        assertTrue(ShadowLog.getLogsForTag("LTEK").stream().anyMatch(item -> item.msg.startsWith("setupVLC")));
    }

    @Test
    public void menuIconOpensSettingsOnWatchedCamera() {
        MainActivity main = launch().get();
        click(main, R.id.button3);
        click(main, R.id.img_menu);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("camera", -1));
    }

    /** The form shows what saveReachableCamera saved, with the wifi flag set. */
    private void assertFormShowsReachableCamera(MenuActivity menu) {
        assertEquals("127.0.0.1", text(menu, R.id.et_dyn_dns_domain));
        assertEquals("" + camera.getLocalPort(), text(menu, R.id.et_port));
        assertEquals("admin", text(menu, R.id.et_username));
        assertEquals(PASSWORD, text(menu, R.id.et_password));
        assertEquals(View.VISIBLE, visibility(menu, R.id.img_speaker_view));
    }

    @Test
    public void settingsShowPickedCameraSavedValuesAndNumber() throws Exception {
        saveReachableCamera(4, true);
        MenuActivity menu = openMenu(launch());
        assertEquals("1", text(menu, R.id.et_camera));
        click(menu, R.id.button5);
        assertEquals("5", text(menu, R.id.et_camera));
        assertFalse(menu.findViewById(R.id.et_camera).isEnabled());
        assertFormShowsReachableCamera(menu);
        assertSelected(menu, 5);
    }

    @Test
    public void wifiRowTogglesFlagAndTappingFlagHidesIt() {
        MenuActivity menu = openMenu(launch());
        click(menu, R.id.ll_wifi);
        assertEquals(View.VISIBLE, visibility(menu, R.id.img_speaker_view));
        click(menu, R.id.ll_wifi);
        assertEquals(View.GONE, visibility(menu, R.id.img_speaker_view));
        click(menu, R.id.ll_wifi);
        click(menu, R.id.img_speaker_view);
        assertEquals(View.GONE, visibility(menu, R.id.img_speaker_view));
    }

    @Test
    public void saveStoresFormUnderCurrentCamera() {
        MenuActivity menu = openMenu(launch());
        click(menu, R.id.button4);
        type(menu, R.id.et_dyn_dns_domain, "cam4.home");
        type(menu, R.id.et_port, "8554");
        type(menu, R.id.et_username, "viewer");
        type(menu, R.id.et_password, "pw");
        click(menu, R.id.ll_wifi);
        click(menu, R.id.btnSaveDetail);
        assertEquals("cam4.home", prefs().getString("SubDomain3", null));
        assertEquals("8554", prefs().getString("Port3", null));
        assertEquals("viewer", prefs().getString("username3", null));
        assertEquals("pw", prefs().getString("password3", null));
        assertTrue(prefs().getBoolean("wifi3", false));
        assertEquals("Kamera gespeichert", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteClearsFormButStoresNothing() throws Exception {
        saveReachableCamera(0, true);
        MenuActivity menu = openMenu(launch());
        click(menu, R.id.btnDeleteDetail);
        for (int id : new int[] {R.id.et_dyn_dns_domain, R.id.et_port, R.id.et_username, R.id.et_password}) {
            assertEquals("", text(menu, id));
        }
        assertEquals(View.GONE, visibility(menu, R.id.img_speaker_view));
        assertEquals("127.0.0.1", prefs().getString("SubDomain0", null));
        assertTrue(prefs().getBoolean("wifi0", false));
    }

    @Test
    public void copyFillsEmptyFormWithCameraShownBefore() throws Exception {
        saveReachableCamera(0, true);
        MenuActivity menu = openMenu(launch());
        click(menu, R.id.button2);
        click(menu, R.id.btnCopyDetail);
        assertFormShowsReachableCamera(menu);
        assertEquals("2", text(menu, R.id.et_camera));
    }

    // Copy never overwrites what was typed
    @Test
    public void copyLeavesFormWithAnyTypedValueAlone() throws Exception {
        saveReachableCamera(0, false);
        MenuActivity menu = openMenu(launch());
        click(menu, R.id.button2);
        type(menu, R.id.et_port, "9000");
        click(menu, R.id.btnCopyDetail);
        assertEquals("", text(menu, R.id.et_dyn_dns_domain));
        assertEquals("9000", text(menu, R.id.et_port));
    }

    @Test
    public void backReturnsToMainWhichPlaysWhatWasSaved() throws Exception {
        ActivityController<MainActivity> main = launch();
        await(() -> visibility(main.get(), R.id.errorLL) == View.VISIBLE);
        MenuActivity menu = openMenu(main);
        camera = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        type(menu, R.id.et_dyn_dns_domain, "127.0.0.1");
        type(menu, R.id.et_port, "" + camera.getLocalPort());
        click(menu, R.id.btnSaveDetail);
        click(menu, R.id.img_back_menu_dialog);
        assertTrue(menu.isFinishing());
        main.resume();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, visibility(main.get(), R.id.surfaceView));
        await(() -> visibility(main.get(), R.id.progressBar) == View.GONE);
        assertEquals(View.GONE, visibility(main.get(), R.id.errorLL));
    }

    @Test
    public void recreateKeepsSelectedCameraOnBothScreens() {
        ActivityController<MainActivity> main = launch();
        click(main.get(), R.id.button4);
        main.recreate();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertSelected(main.get(), 4);

        click(main.get(), R.id.img_menu);
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        click(menu.get(), R.id.button6);
        menu.recreate();
        assertEquals("6", text(menu.get(), R.id.et_camera));
        assertSelected(menu.get(), 6);
    }
}
