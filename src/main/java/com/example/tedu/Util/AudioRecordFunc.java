package com.example.tedu.Util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音:AudioRecord 录 PCM 到 Record/<name>.raw,停止后生成 Record/<name>.wav
 */
public class AudioRecordFunc {

    private static final String TAG = "AudioRecordFunc";
    private static final int SAMPLE_RATE = 16000;//16k 采样
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;//单声道
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;//16 位
    /**
     * 16-bit mono is 2 bytes per sample: 16000 × 2 = 32000 bytes per second.
     */
    private static final int BYTE_RATE = SAMPLE_RATE * 2;

    /**
     * Created lazily. getInstance is synchronized so only one is made.
     */
    private static AudioRecordFunc mInstance;

    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * volatile so that the recording thread sees the stop flag set from another thread.
     */
    private volatile boolean isRecord = false;
    private OutputStream rawOut;
    private String rawPath, wavPath;

    private AudioRecordFunc() {
    }

    public synchronized static AudioRecordFunc getInstance() {
        if (mInstance == null) {
            mInstance = new AudioRecordFunc();
        }
        return mInstance;
    }

    /**
     * 开始录音,name 为文件名(不含后缀)
     */
    public synchronized void startRecordAndFile(Context ctx, String name) {
        // Starting while recording first stops and finishes the previous file.
        if (isRecord) {
            stopRecordAndFile();
        }
        File dir = new File(ctx.getExternalCacheDir(), "Record");
        if (!dir.exists()) {
            // The mkdirs result is not checked. A failure shows up when the raw stream is opened.
            dir.mkdirs();
        }
        rawPath = new File(dir, name + ".raw").getAbsolutePath();
        wavPath = new File(dir, name + ".wav").getAbsolutePath();

        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        // getMinBufferSize returns a negative error code for unsupported settings. In that case
        // 2048 bytes is used.
        if (bufferSize <= 0) {
            bufferSize = 2048;
        }
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord 初始化失败");
            }
            rawOut = new FileOutputStream(rawPath);
            audioRecord.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "录音启动失败: " + e.getMessage());
            // On any failure, what was opened is released and isRecord stays false, so
            // stopRecordAndFile does nothing.
            release();
            return;
        }
        isRecord = true;
        // The thread gets its own references, so release() clearing the fields does not touch the
        // running loop.
        final AudioRecord record = audioRecord;
        final OutputStream out = rawOut;
        final int size = bufferSize;
        recordThread = new Thread(() -> writeRawData(record, out, size), "AudioRecordFunc");
        recordThread.start();
    }

    /**
     * 停止录音,生成 wav
     */
    public synchronized void stopRecordAndFile() {
        if (!isRecord) {
            return;
        }
        // Cleared before stopping so that the loop exits after its current read.
        isRecord = false;
        try {
            audioRecord.stop();
        } catch (Exception e) {
            Log.e(TAG, "stop: " + e.getMessage());
        }
        if (recordThread != null) {
            try {
                // Waits at most 3 s. The stream is closed afterwards even if the thread has not
                // ended.
                recordThread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        // The raw stream must be closed before conversion so that its length covers every written
        // byte.
        release();
        try {
            copyWaveFile(rawPath, wavPath);
        } catch (IOException e) {
            Log.e(TAG, "生成 wav 失败: " + e.getMessage());
        }
    }

    private void release() {
        if (rawOut != null) {
            try {
                rawOut.close();
            } catch (IOException ignored) {
            }
            rawOut = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * 录音线程:读取 PCM 写入 raw 文件
     */
    private void writeRawData(AudioRecord record, OutputStream out, int bufferSize) {
        byte[] data = new byte[bufferSize];
        long written = 0;
        long begin = System.nanoTime();
        try {
            while (isRecord) {
                int read = record.read(data, 0, bufferSize);
                if (read > 0) {
                    out.write(data, 0, read);
                    written += read;
                }
                //read 不阻塞时(如模拟环境)按实际时长节奏写入,避免文件无限增大
                long ahead = written * 1000L / BYTE_RATE - (System.nanoTime() - begin) / 1000000L;
                if (ahead > 0) {
                    // Capped at 100 ms so a stop is noticed quickly.
                    Thread.sleep(Math.min(ahead, 100));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "录音写入失败: " + e.getMessage());
        }
    }

    /**
     * raw(PCM) 加 44 字节 WAV 头写成 wav
     */
    private void copyWaveFile(String inFile, String outFile) throws IOException {
        File raw = new File(inFile);
        // The length is read once. It goes into the header and must match the bytes copied.
        long dataLen = raw.length();
        InputStream in = new FileInputStream(raw);
        OutputStream out = new FileOutputStream(outFile);
        try {
            out.write(wavHeader(dataLen));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Example: 32000 data bytes give a RIFF length of 32036 and a 32044-byte file.
     */
    private static byte[] wavHeader(long dataLen) {
        long riffLen = dataLen + 36;
        byte[] h = new byte[44];
        writeString(h, 0, "RIFF");
        writeInt(h, 4, riffLen);
        writeString(h, 8, "WAVE");
        writeString(h, 12, "fmt ");
        writeInt(h, 16, 16);//fmt 块大小
        writeShort(h, 20, 1);//PCM
        writeShort(h, 22, 1);//声道数
        writeInt(h, 24, SAMPLE_RATE);
        writeInt(h, 28, BYTE_RATE);
        // 1 channel × 2 bytes per sample.
        writeShort(h, 32, 2);//block align
        writeShort(h, 34, 16);//位深
        writeString(h, 36, "data");
        writeInt(h, 40, dataLen);
        return h;
    }

    /**
     * Each char is cut to one byte. Only ASCII tags are passed.
     */
    private static void writeString(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, lowest 4 bytes only. Values of 4 GiB or more wrap around.
     */
    private static void writeInt(byte[] b, int off, long v) {
        b[off] = (byte) (v & 0xff);
        b[off + 1] = (byte) ((v >> 8) & 0xff);
        b[off + 2] = (byte) ((v >> 16) & 0xff);
        b[off + 3] = (byte) ((v >> 24) & 0xff);
    }

    private static void writeShort(byte[] b, int off, int v) {
        b[off] = (byte) (v & 0xff);
        b[off + 1] = (byte) ((v >> 8) & 0xff);
    }
}
