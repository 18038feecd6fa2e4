/*
 * Tests the phone-clone feature end to end inside one process. A receiver screen shows its Wi-Fi
 * address as a QR code and listens on CloneThisUtils.PORT. A sender picks files, scans that QR
 * code and sends the files to the receiver. The test decodes the shown QR code with ZXing, feeds
 * it to the scan screen as a camera frame, and compares the received files byte for byte. Test
 * methods run in name order because the receiver's listener stays up once started. Dialog buttons
 * are found and pressed by their visible text.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quexin.pickmedialib.PickerMediaContract;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.function.BooleanSupplier;

import zxs.yq.cyboxlifeee.R;

/** The receiver's server lives for the whole process, so the test where nothing listens runs first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloneTest {
    /**
     * The shared application through which Wi-Fi, permissions, broadcasts and the cache directory
     * are all set up.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void a_sendWhereNothingListensEndsInFailureDialog() throws Exception {
        Activity entry = Robolectric.buildActivity(CloneKtActivity.class).setup().get();
        Intent data = pickerResult(file("x.jpg", 2000));
        // parseResult gets -1, which is Activity.RESULT_OK; request code 1 passed to start2
        // matches the images code in pickerResult.
        CloneTransmissionActivity.Launcher.start2(entry, 1, new PickerMediaContract().parseResult(-1, data).getResultData(), "127.0.0.1");
        Robolectric.buildActivity(CloneTransmissionActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        waitUntil(() -> dialogText("发送失败！请检查两台设备是否在同一网络下！") != null);
    }

    @Test
    public void b_receiverShowsQrOfItsAddressAndListens() throws Exception {
        assertEquals("127.0.0.1", decode(openReceiver()));
        waitUntil(() -> {
            // Succeeds as soon as a TCP connection to the clone port is accepted; the socket is
            // closed right away by try-with-resources.
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", com.quamedex.shqhxf.sokbwzt.util.CloneThisUtils.PORT)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void c_senderPicksScansAndSendsTwoFilesWhole() throws Exception {
        Bitmap qr = openReceiver();
        // The first file is much larger than the second, so the transfer covers both a long and a
        // short stream.
        File a = file("a.jpg", 300_000), b = file("b.jpg", 5_000);

        Activity entry = Robolectric.buildActivity(CloneKtActivity.class).setup().get();
        entry.findViewById(R.id.oldPhoneButton).performClick();
        CloneOldActivity old = Robolectric.buildActivity(CloneOldActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        // These three dialog clicks follow the sender's flow: accept the notice, confirm before
        // picking, then start the scan once files are chosen.
        click("同意并继续");
        old.findViewById(R.id.pickImage).performClick();
        click("继续");
        // The picker's reply is delivered straight to the sender, in place of the picker screen it
        // started.
        shadowOf(old).receiveResult(shadowOf(old).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickerResult(a, b));
        click("开始扫描");

        Intent scanIntent = shadowOf(old).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The receiver's own QR bitmap is placed in ProcessCameraProvider.frame before the scan
        // screen is built, and it is cleared once the scan ends.
        ProcessCameraProvider.frame = qr;
        ActivityController<CloneScanActivity> scan = Robolectric.buildActivity(CloneScanActivity.class, scanIntent).setup();
        waitUntil(() -> scan.get().isFinishing());
        ProcessCameraProvider.frame = null;
        assertEquals("127.0.0.1", shadowOf(scan.get()).getResultIntent().getStringExtra("ipAddress"));
        // The scan result is passed back to the sender by hand, and the scan screen is destroyed
        // before the transfer starts.
        shadowOf(old).receiveResult(scanIntent, shadowOf(scan.get()).getResultCode(), shadowOf(scan.get()).getResultIntent());
        scan.destroy();

        CloneTransmissionActivity transfer = Robolectric.buildActivity(CloneTransmissionActivity.class,
                shadowOf(old).getNextStartedActivity()).setup().get();
        waitUntil(() -> dialogText("发送完成！") != null);
        RecyclerView rows = transfer.findViewById(R.id.recycler_transmission);
        // The list is measured and laid out at 480×800, so view holders exist for both rows before
        // they are looked up.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        for (int i = 0; i < 2; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("已完成", ((TextView) row.findViewById(R.id.tv_item1)).getText().toString());
        }
        // Received files must land under the public Pictures directory with their original names.
        File inbox = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(inbox, "a.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(inbox, "b.jpg").toPath()));
    }

    @Test
    public void d_codeThatIsNoAddressKeepsTheScannerOpen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A QR code holding "hello" is readable but is not an address; the scanner must toast and
        // stay open.
        ProcessCameraProvider.frame = com.king.zxing.util.CodeUtils.createQRCode("hello", 400);
        ActivityController<CloneScanActivity> scan = Robolectric.buildActivity(CloneScanActivity.class).setup();
        waitUntil(() -> "未识别的设备！".equals(ShadowToast.getTextOfLatestToast()));
        ProcessCameraProvider.frame = null;
        assertFalse(scan.get().isFinishing());
        scan.destroy();
    }

    @Test
    public void e_receiverShowsQrWhenWifiConnectsSoonAfterStart() throws Exception {
        // A connection info with no address, so the receiver first has nothing to show.
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(ShadowWifiInfo.newInstance()); // no address yet
        Activity receiver = startReceiver();
        // Dismisses the dialog shown while no address is known.
        click("知道了");
        connectWifi();
        // A connectivity broadcast after Wi-Fi gets its address must lead the receiver to show the
        // QR code without being restarted.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1", decode(qrOf(receiver)));
    }

    /** Wi-Fi at 127.0.0.1, entry screen, "new phone", start, accept the notice: returns the QR shown. */
    private Bitmap openReceiver() throws Exception {
        connectWifi();
        return qrOf(startReceiver());
    }

    private void connectWifi() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        // A network id is set along with the address, as part of a connected Wi-Fi state.
        shadowOf(info).setNetworkId(1);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    private Activity startReceiver() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Adds an external directory, which the receiver's all-files-access check reads.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard"); // asked by the all-files-access check
        Activity entry = Robolectric.buildActivity(CloneKtActivity.class).setup().get();
        entry.findViewById(R.id.newPhoneButton).performClick();
        Activity receiver = Robolectric.buildActivity(CloneNewActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        receiver.findViewById(R.id.startButton).performClick();
        click("同意并继续");
        return receiver;
    }

    private static Bitmap qrOf(Activity receiver) {
        // Assumes the image holds a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) receiver.findViewById(R.id.qrCodeImage)).getDrawable()).getBitmap();
    }

    private static String decode(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The ARGB pixels are turned into luminance and binarized before decoding. QRCodeReader
        // throws if no code is found, which fails the test.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    /** The picker's answer (request code 1 = images) for the given files. */
    private static Intent pickerResult(File... files) {
        ArrayList<MediaModel> picked = new ArrayList<>();
        // Each file becomes an image/jpeg MediaModel with its name, path and current length.
        for (File f : files) picked.add(new MediaModel(0, f.getName(), f.getPath(), f.length(), 0, "image/jpeg", 1, 0, 0, 0));
        return new Intent().putExtra(MediaPickerActivity.REQUEST_CODE, 1).putParcelableArrayListExtra(MediaPickerActivity.RESULT_DATA, picked);
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable for each size, and files of different
        // sizes get different bytes.
        new Random(size).nextBytes(bytes);
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static void click(String label) {
        // Idling first lets a pending dialog appear; the assert message names the missing label.
        // Idling afterwards runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        TextView button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while no dialog exists or the latest one is hidden, so waitUntil keeps
        // polling.
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // Depth-first search; returns the first TextView whose whole text equals the label, or
        // null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of idling plus a 50 ms real sleep, about 15 s, before the final
        // assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
