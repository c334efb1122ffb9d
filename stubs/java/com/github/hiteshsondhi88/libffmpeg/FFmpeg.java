package com.github.hiteshsondhi88.libffmpeg;

// Stand-in for the FFmpegAndroid wrapper (com.writingminds:FFmpegAndroid), whose ffmpeg binary and
// JNI library are built for Android devices only. It hands each command's arguments, unchanged, to
// the machine's ffmpeg (Debian's package) in a process of its own.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FFmpeg {
    private static FFmpeg instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ffmpeg");
            thread.setDaemon(true);
            return thread;
        }
    });
    private Process current;
    private int waiting;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /**
     * The ffmpeg executable on the PATH, or null when there is none.
     */
    static File findBinary() {
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.canExecute()) return file;
        }
        return null;
    }

    /**
     * Succeeds when an ffmpeg executable is found, and fails otherwise.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        if (findBinary() != null) handler.onSuccess();
        else handler.onFailure();
        handler.onFinish();
    }

    /**
     * Runs one command at a time, as the wrapper does: while one runs, another is refused. onStart,
     * each output line as onProgress, onSuccess or onFailure by the exit code, then onFinish, all
     * on the main looper; the command no longer counts as running once its process has ended.
     */
    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        final Handler main = new Handler(Looper.getMainLooper());
        final List<String> command = new ArrayList<>();
        File binary = findBinary();
        command.add(binary == null ? "ffmpeg" : binary.getAbsolutePath());
        for (String arg : cmd) command.add(arg);
        synchronized (this) {
            waiting++;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exit = -1;
                Process process = null;
                try {
                    process = new ProcessBuilder(command).redirectErrorStream(true)
                            .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
                } catch (Exception e) {
                    output.append(e).append('\n');
                }
                synchronized (FFmpeg.this) {
                    current = process;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onStart();
                    }
                });
                if (process != null) try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    exit = process.waitFor();
                } catch (Exception e) {
                    output.append(e).append('\n');
                }
                synchronized (FFmpeg.this) {
                    current = null;
                    waiting--;
                }
                final boolean success = exit == 0;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) handler.onSuccess(output.toString());
                        else handler.onFailure(output.toString());
                        handler.onFinish();
                    }
                });
            }
        });
    }

    /**
     * True from execute until the command's process has ended.
     */
    public synchronized boolean isFFmpegCommandRunning() {
        return waiting > 0;
    }

    /**
     * Ends the running process, which then reports onFailure and onFinish.
     */
    public synchronized boolean cancelRunningProcesses() {
        if (current == null) return false;
        current.destroy();
        return true;
    }
}
