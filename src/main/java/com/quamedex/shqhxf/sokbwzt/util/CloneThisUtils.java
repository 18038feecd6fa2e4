package com.quamedex.shqhxf.sokbwzt.util;

import android.os.Environment;
import android.util.Log;

import com.quexin.pickmedialib.MediaModel;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import file.transfer.lib.send.event.SendEvent;
import file.transfer.lib.send.event.SendProgress;
import file.transfer.lib.send.event.SendStatus;

/**
 * Shared state of the phone-clone screens and the transfer itself. The QR code carries only the
 * receiver's IPv4, so both sides use PORT. One connection carries one send: per file the name
 * (UTF), the type (int, 1 image / 2 video / 3 audio), the size (long) and the bytes; the receiver
 * answers each file with one byte once it is saved. The sender closes the connection at the end.
 */
public final class CloneThisUtils {
    public static final int PORT = 52300;

    /** Send side: files to send, the receiver's address ("" when no send is pending), the type. */
    public static final ArrayList<MediaModel> mediaModels = new ArrayList<>();
    public static String transmissionAddress = "";
    /** The same list under the names the adapter and the entry screen read. */
    public static final ArrayList<MediaModel> mediaList = mediaModels;
    public static final ArrayList<MediaModel> sendFiles = mediaModels;
    /** The address while a send runs, "" otherwise (the entry screen's busy check). */
    public static volatile String sendAddress = "";
    public static int transmissionType;
    /** Per position: bytes sent and status, written by the send thread, read by the adapter. */
    public static final Map<Integer, SendProgress> mediaProgress = new ConcurrentHashMap<>();
    public static boolean isIdle = true;

    /** Receive side: 1 while a connection is being received; the screen's and server's flags. */
    public static volatile int receiveState;
    public static volatile boolean receiveStopped = true;
    public static boolean serverStarted;
    private static ServerSocket server;

    /** Blocks until one sender connects, then saves its files to shared storage by type. */
    public static void serveOnce() {
        try {
            if (server == null) {
                server = new ServerSocket(PORT);
            }
            try (Socket socket = server.accept()) {
                // The receive screen is gone: the connection is closed unread.
                if (receiveStopped) return;
                receiveState = 1;
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    String name;
                    try {
                        name = in.readUTF();
                    } catch (EOFException end) {
                        break;
                    }
                    int type = in.readInt();
                    long size = in.readLong();
                    File dir = Environment.getExternalStoragePublicDirectory(type == 2 ? Environment.DIRECTORY_MOVIES
                            : type == 3 ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    File file = new File(dir, new File(name).getName());
                    if (file.exists()) file = new File(dir, System.currentTimeMillis() + "_" + file.getName());
                    try (OutputStream fileOut = new FileOutputStream(file)) {
                        copy(in, fileOut, size, -1);
                    }
                    out.writeByte(1);
                    out.flush();
                }
            }
        } catch (IOException e) {
            Log.e("CloneThisUtils", "receive failed", e);
            // Keeps ServerLoop from spinning when the port cannot be opened.
            if (server == null) try { Thread.sleep(1000); } catch (InterruptedException ignored) { }
        } finally {
            receiveState = 0;
        }
    }

    /** Sends mediaModels in order to transmissionAddress, reporting each step as a SendEvent. */
    public static void startTransmission() {
        mediaProgress.clear();
        sendAddress = transmissionAddress;
        int position = -1;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(transmissionAddress, PORT), 5000);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            for (position = 0; position < mediaModels.size(); position++) {
                File file = new File(mediaModels.get(position).getPath());
                report(position, 0, SendStatus.SENDING);
                InputStream fileIn;
                try {
                    fileIn = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    report(position, 0, SendStatus.FAILED);
                    continue;
                }
                try (InputStream input = fileIn) {
                    long size = file.length();
                    out.writeUTF(file.getName());
                    out.writeInt(transmissionType);
                    out.writeLong(size);
                    copy(input, out, size, position);
                    out.flush();
                    in.readByte();
                    report(position, size, SendStatus.SUCCESS);
                }
            }
            socket.shutdownOutput();
            EventBus.getDefault().post(new SendEvent(SendStatus.SUCCESS, -1));
        } catch (IOException e) {
            Log.e("CloneThisUtils", "send failed", e);
            if (position >= 0 && position < mediaModels.size()) {
                SendProgress last = mediaProgress.get(position);
                report(position, last == null ? 0 : last.getProgress(), SendStatus.FAILED);
            }
            EventBus.getDefault().post(new SendEvent(SendStatus.FAILED, -1));
        } finally {
            // No send pending any more; the list stays for the screen that shows it.
            transmissionAddress = "";
            sendAddress = "";
        }
    }

    private static void report(int position, long bytes, SendStatus status) {
        mediaProgress.put(position, new SendProgress(bytes, status));
        EventBus.getDefault().post(new SendEvent(status, position));
    }

    /** Copies exactly size bytes; a position >= 0 reports PROGRESS at most every 100 ms. */
    private static void copy(InputStream in, OutputStream out, long size, int position) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        long lastReport = 0;
        while (done < size) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, size - done));
            if (read < 0) throw new EOFException();
            out.write(buffer, 0, read);
            done += read;
            long now = System.currentTimeMillis();
            if (position >= 0 && now - lastReport >= 100) {
                lastReport = now;
                report(position, done, SendStatus.PROGRESS);
            }
        }
    }
}
