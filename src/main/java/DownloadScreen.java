/*
 * Loads one level's data file on a background thread while drawing a progress bar, then hands the
 * bytes to StartupScreen.loadLevelData. The static loaderThread names the only thread allowed to
 * go on: each read and parse step calls ensureLoaderThread, so replacing or clearing that field
 * makes a running load throw and stop. remainingBytes, dataBuffer and StartupScreen.chunkIndex are
 * the shared progress state the bar is drawn from.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class DownloadScreen extends Screen implements Runnable {

    public final void drawContent() {
        Menu.drawHeader();

        String s;

        if (dataIndex == -1)
            s = Game.getString(60);
        else {
            s = Game.getString(58);

            Screen.graphics.setColor(0);
            Screen.graphics.drawRect(1, 142, 237, 20);

            if (dataBuffer != null) {
                Screen.graphics.setColor(0xffff00);
                int v;
                // Once every byte is read the bar tracks parsing instead: chunkIndex counts blocks
                // of 50 names, so chunk 2 gives 176 + 24 = 200 pixels and chunk 5 fills all 236
                // inside the frame.
                if (remainingBytes == 0)
                    v = 176 + 60 * StartupScreen.chunkIndex / 5;
                else {
                    // While reading, the bar covers the first 176 pixels in proportion to bytes
                    // read, e.g. 500 of 1000 bytes gives 88, with a floor of 44 so it shows at
                    // once.
                    v = 176 * (dataBuffer.length - remainingBytes) / dataBuffer.length;

                    if (v < 44)
                        v = 44;
                }

                Screen.graphics.fillRect(2, 143, v, 19);
            }
        }

        Screen.graphics.setColor(Menu.blink() ? 0xffffcc : 0xffffcc);
        Screen.drawText(s, 120, 122, 1 | 64);
    }

    public boolean started;

    public int dataIndex;

    public static int remainingBytes;
    public static byte[] dataBuffer;

    public final void update() {
        if (!started) {
            started = true;

            if (loaderThread == null) {
                loaderThread = new Thread(this);
                loaderThread.start();
            }
        }

        super.update();
        super.markDirty();
    }

    public static Thread loaderThread;

    public static void loadData(int levelIndex) throws Exception {
        dataBuffer = null;

        DataInputStream dis = Game.openResource(levelIndex + 25);

        try {
            // The length is an unsigned 16-bit prefix, so the payload holds 0 to 65535 bytes.
            remainingBytes = dis.readShort() & 0xffff;
            readPayload(dis);
        } finally {
            if (dis != null)
                dis.close();
        }

        ensureLoaderThread();
        StartupScreen.loadLevelData(dataBuffer, levelIndex);
    }

    public final void run() {
        try {
            loadData(dataIndex);

            Screen info = Screen.createInfo(-1, 59);
            info.next = Game.menuScreen;
            Screen.changeScreen(info);
        } catch (Exception ex) {
            // Only the still-registered loader reports failure; a cancelled load leaves the screen
            // alone.
            if (loaderThread == Thread.currentThread()) {
                dataIndex = -1;
                super.markDirty();
            }
        }

        // Cleared only if no newer loader has replaced this thread.
        if (loaderThread == Thread.currentThread())
            loaderThread = null;
    }

    public static void ensureLoaderThread() {
        if (loaderThread != Thread.currentThread())
            throw new RuntimeException();
    }

    public static void readPayload(InputStream is) throws Exception {
        dataBuffer = new byte[DownloadScreen.remainingBytes];

        int len = DownloadScreen.remainingBytes;

        while (DownloadScreen.remainingBytes > 0) {
            ensureLoaderThread();
            DownloadScreen.remainingBytes -= is.read(dataBuffer, len - DownloadScreen.remainingBytes, DownloadScreen.remainingBytes);
            Screen.setDirty();
        }
    }

    public DownloadScreen(int levelIndex) {
        super(6);

        dataIndex = levelIndex;
        dataBuffer = null;
        remainingBytes = 100;
        StartupScreen.chunkIndex = 0;
    }

    public static void loadDataSync(int levelIndex) throws Exception {
        loaderThread = Thread.currentThread();
        try {
            loadData(levelIndex);
        } finally {
            loaderThread = null;
        }
    }

}
