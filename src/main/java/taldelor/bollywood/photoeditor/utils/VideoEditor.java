/*
 * Runs video and audio edits through the ffmpeg-android library from one shared instance, plus
 * static helpers that keep a source-to-thumbnail-folder map in SharedPreferences. Each public edit
 * picks an unused output path in the cache directory, builds an ffmpeg argument array and a
 * VideoCommandInfo, and usually first runs getFrameCount so progress can be shown as a percentage.
 * execFFmpegBinary queues the command, and executeNextFFmpegCommand runs one at a time,
 * dispatching on editCommand when it succeeds. Reversal is chained: the split step's success
 * queues one reverse per part, and the last part's success queues the concat. getInstance must be
 * called before any edit, because it sets the context and starts loading the binary, and commands
 * only run once that load has succeeded.
 */
package taldelor.bollywood.photoeditor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

import taldelor.bollywood.photoeditor.utils.VideoEditorProtocol.EditCompleteCallback;
import taldelor.bollywood.photoeditor.utils.VideoEditorProtocol.EditProgressCallback;
import taldelor.bollywood.photoeditor.utils.VideoEditorProtocol.ImageProgressCallback;

/**
 * Edits can be requested from any method below, but only one ffmpeg process runs at a time; the
 * rest wait in ffmpegQueue and frameCountQueue.
 */
public class VideoEditor {

    /**
     * Created eagerly when the class loads; getInstance only swaps the context on this one object,
     * so all callers share the queues below.
     */
    private static VideoEditor editorInstance = new VideoEditor();
    private Context context;
    private FFmpeg ffmpeg;
    /**
     * Arrays use Object identity for equals and hashCode, so an entry can only be found again with
     * the very array instance that was queued; two commands with equal contents are separate
     * entries.
     */
    private Map<String[], VideoCommandInfo> ffmpegCommandDictionary = new HashMap<>();
    /**
     * Set when a command is taken off the queue and read by that command's onStart, onProgress and
     * onFinish handlers, which therefore always describe the command now running.
     */
    private VideoCommandInfo currentCommandInfo;
    /**
     * First in, first out: executeNextFFmpegCommand always takes index 0, so commands run in the
     * order execFFmpegBinary received them.
     */
    private List<String[]> ffmpegQueue = new ArrayList<>();
    /**
     * Frame counts that ffmpeg refused because another run was going on, in the order asked.
     */
    private List<Runnable> frameCountQueue = new ArrayList<>();

    /**
     * Stays false until loadBinary reports success; until then every queued command and frame
     * count just waits.
     */
    private boolean ffmpegReady = false;
    /**
     * Passed as the -threads value by most edits; playbackSpeed and concatVideos pass "5" instead.
     */
    private String numThreads = "auto";


    /**
     * Private so the eager singleton above is the only instance.
     */
    private VideoEditor() {
    }

    /**
     * Every call replaces the stored context and calls loadFFMpegBinary, which does nothing beyond
     * the null check and ready check once the binary is loaded. The context stays referenced by
     * the static instance until the next call.
     */
    public static VideoEditor getInstance(Context context) {
        editorInstance.setContext(context);
        return editorInstance;
    }

    /**
     * Reads the JSON map stored under "videoThumbnailCache"; no stored value gives a new empty
     * map. Entries are then passed through verifyVideoThumbnails, so the caller only sees folders
     * that still exist.
     */
    public static HashMap<String, String> cachedVideoThumbnails(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String existingCache = sp.getString("videoThumbnailCache", null);
        if (existingCache == null) return new HashMap<>();

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a HashMap of
        // String to String rather than a raw map.
        HashMap<String, String> videoThumbnails = gson.fromJson(existingCache, new TypeToken<HashMap<String, String>>() {
        }.getType());

        videoThumbnails = verifyVideoThumbnails(context, videoThumbnails);

        return videoThumbnails;
    }

    /**
     * Joins the three arrays in order into a new array. For lengths 2, 3 and 1 the result has 6
     * slots, b starts at index 2 and c at index 5.
     */
    public static String[] combine(String[] a, String[] b, String[] c) {
        // Locals.
        int aLen = a.length;
        int bLen = b.length;
        int cLen = c.length;
        String[] result = new String[aLen + bLen + cLen];

        // Copy elements.
        System.arraycopy(a, 0, result, 0, aLen);
        System.arraycopy(b, 0, result, aLen, bLen);
        System.arraycopy(c, 0, result, aLen + bLen, cLen);

        // Return.
        return result;
    }

    /**
     * Deletes depth first and stops at the first child that can't be deleted, returning false and
     * leaving the remaining children in place. A plain file skips the loop and is deleted
     * directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    // Children go first because File.delete fails on a directory that still has
                    // entries.
                    if (!deleteDir(new File(dir, child)))
                        return false;
                }
            }
        }
        // Returns the result of deleting dir itself, so true means the whole tree is gone.
        return dir.delete();
    }

    /**
     * Overwrites the whole map under the same key that cachedVideoThumbnails reads; apply writes
     * asynchronously without blocking the caller.
     */
    public static void setCachedVideoThumbnails(Context context, HashMap<String, String> data) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("videoThumbnailCache", new Gson().toJson(data)).apply();
    }

    /**
     * Drops entries whose thumbnail folder is no longer on disk. The passed map is changed in
     * place and returned, and it is written back only when at least one entry went.
     */
    public static HashMap<String, String> verifyVideoThumbnails
            (
                    Context context,
                    HashMap<String, String> data
            ) {
        // Removing through the iterator is what lets entries go while the map is being walked
        // without a ConcurrentModificationException.
        Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
        boolean dataChanged = false;
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            // Only the value, the folder path, is checked; the key, the source video path, is kept
            // or dropped with it.
            if (!new File(entry.getValue()).exists()) {
                Log.v("AppUtils", entry.getValue() + " missing, removing");
                iter.remove();
                dataChanged = true;
            }
        }

        if (dataChanged)
            setCachedVideoThumbnails(context, data);

        return data;
    }

    /**
     * Step 3 of reversal: takes the reversed parts from the cache folder and hands them to
     * concatVideos tagged REVERSECONCAT.
     */
    private void concatVideoCommand
            (
                    EditProgressCallback progresscallback,
                    EditCompleteCallback completeCallback
            ) {
        File[] videoPartParts = new File(context.getCacheDir(), ".VideoPartsReverse").listFiles();
        // Newest modification first puts the part written last at the front; with parts written in
        // split order the joined video starts from the end of the source.
        if (videoPartParts != null && videoPartParts.length > 1)
            Arrays.sort(videoPartParts, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

        concatVideos(EDITCOMMAND.REVERSECONCAT, videoPartParts, progresscallback, completeCallback);
    }

    /**
     * The source and filter arguments are built as comma-separated text and split on ','. File
     * paths and filter text therefore must not contain commas. For two files with audio the filter
     * is "[0:v] [0:a] [1:v] [1:a] concat=n=2:v=1:a=1 [v] [a]", and [v] and [a] are mapped to the
     * output.
     */
    private void concatVideos
            (
                    final EDITCOMMAND cmd,
                    final File[] files,
                    EditProgressCallback progresscallback,
                    EditCompleteCallback completeCallback
            ) {

        // Output names are probed in the cache directory, the same place the reversed parts live.
        final File cacheDir = context.getCacheDir();

        StringBuilder allSources = new StringBuilder();
        StringBuilder filter = new StringBuilder();

        // Encoding options and the -filter_complex flag are written comma-separated like the
        // sources, so the split below turns them into separate arguments and the filter graph
        // becomes the last one.
        filter.append("-threads,5,-r,30,-c:v,libx264,-crf,28,-preset,ultrafast,-strict,experimental,-filter_complex,");

        // Each file is probed in turn and its answer picks which labels it adds to the filter
        // text.
        boolean hasAudio = true;
        for (int i = 0; i < files.length; i++) {
            String filepath = files[i].getAbsolutePath();
            hasAudio = isVideoHasAudioTrack(filepath);

            allSources.append("-i,").append(filepath).append(",");

            // With audio each input adds a video and an audio label, "[i:v] [i:a] ", so concat can
            // take them in pairs; without audio only "[i:v]" is added.
            if (hasAudio)
                filter.append("[").append(i).append(":v] [").append(i).append(":a] ");
            else
                filter.append("[").append(i).append(":v]");
        }

        // Without audio two files give "[0:v][1:v]concat=n=2:v=1 [v]", and only [v] is mapped to
        // the output below.
        if (hasAudio)
            filter.append("concat=n=").append(files.length).append(":v=1:a=1 [v] [a]");
        else
            filter.append("concat=n=").append(files.length).append(":v=1 [v]");


        // The trailing comma leaves no empty last element, because String.split drops trailing
        // empty strings.
        final String[] allSourcesArr = allSources.toString().split(",");
        final String[] filterArr = filter.toString().split(",");
        final String[] outname;


        // Tries concatvideo.mp4, then concatvideo1.mp4, concatvideo2.mp4 and so on until a name is
        // free. Every edit below picks its output the same way with its own prefix.
        File newVideo = new File(cacheDir, "concatvideo" + ".mp4");
        int i = 0;
        while (newVideo.exists()) {
            i++;
            newVideo = new File(cacheDir, "concatvideo" + i + ".mp4");
        }

        // This info travels with the command through the dictionary; its completeCallback gets
        // destFilePath when the REVERSECONCAT branch of onSuccess runs.
        VideoCommandInfo info = new VideoCommandInfo();
        info.showProgress = true;
        info.progressCallback = progresscallback;
        info.completeCallback = completeCallback;
        info.editCommand = cmd;
        info.destFilePath = newVideo.getAbsolutePath();

        // The map list ends with the output path, so combine yields inputs, then options and
        // filter, then maps and output, the order ffmpeg expects.
        if (hasAudio)
            outname = new String[]{"-map", "[v]", "-map", "[a]", newVideo.getAbsolutePath()};
        else
            outname = new String[]{"-map", "[v]", newVideo.getAbsolutePath()};

        execFFmpegBinary(info, combine(allSourcesArr, filterArr, outname));
    }

    /**
     * Every queued edit enters here. The same array instance is used as queue element and
     * dictionary key, which is what lets the handlers find the info again.
     */
    private void execFFmpegBinary
            (
                    VideoCommandInfo info,
                    String[] command
            ) {
        // The queue and dictionary change under the instance lock, and executeNextFFmpegCommand
        // takes the same lock again, which Java allows on the same thread.
        synchronized (this) {
            ffmpegQueue.add(command);
            ffmpegCommandDictionary.put(command, info);

            // Starts the command at once only if the binary is ready and nothing runs; otherwise
            // it waits for the load success or for the running command's onFinish.
            executeNextFFmpegCommand();
        }
    }

    /**
     * Starts at most one command, and only once the binary is loaded, nothing is running and the
     * queue is non-empty; with an empty queue it starts the first waiting frame count instead. It
     * is re-entered from execFFmpegBinary, from the binary load success and from every onFinish,
     * which drains the queue one command at a time.
     */
    private void executeNextFFmpegCommand() {
        synchronized (this) {
            String[] command;
            // Three conditions must all hold: loaded binary, no running process, and a waiting
            // command.
            if (ffmpegReady && !ffmpeg.isFFmpegCommandRunning() && ffmpegQueue.size() != 0) {
                command = ffmpegQueue.get(0);
                ffmpegQueue.remove(0);
                // Set before execute so the onStart callback already sees this command's info and
                // progress callback.
                currentCommandInfo = ffmpegCommandDictionary.get(command);

                try {

                    for (String s : command) {
                        Log.i("hh", "executeNextFFmpegCommand: " + s);
                    }
                    // The handlers capture command, so each can look up its own info even after
                    // currentCommandInfo has moved on.
                    ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onSuccess(String message) {
                            // Looked up by the same array reference that was queued; every branch
                            // below removes the entry so the dictionary doesn't grow.
                            VideoCommandInfo returnInfo = ffmpegCommandDictionary.get(command);
                            EDITCOMMAND cmd = returnInfo.editCommand;
                            Log.d(VideoEditor.class.getSimpleName(), "SUCCESS with output : " + message);
                            // Thumbnail extraction reports the output folder and then records it
                            // in the thumbnail cache so the next request for the same source can
                            // skip the work.
                            if (cmd == EDITCOMMAND.EXTRACTTHUMBS) {
                                ffmpegCommandDictionary.remove(command);
                                if (returnInfo.completeCallback != null)
                                    returnInfo.completeCallback.onComplete(returnInfo.destFilePath);

                                AppUtils.addCachedVideoThumbnail(context, returnInfo.sourceFilePath, returnInfo.destFilePath);
                            } else if (cmd == EDITCOMMAND.REVERSE) {
                                // Step 1 of reversal has finished splitting; reverseVideoCommand
                                // queues one reverse per part, all sharing a new info tagged
                                // REVERSECHUNKS.
                                ffmpegCommandDictionary.remove(command);
                                reverseVideoCommand(returnInfo.progressCallback, returnInfo.completeCallback);
                            } else if (cmd == EDITCOMMAND.REVERSECHUNKS) {
                                // All parts share one info, but each part removes only its own
                                // array key.
                                ffmpegCommandDictionary.remove(command);

                                // Arrays.equals compares contents, so only the success of the
                                // command equal to the last part's array starts the concat step.
                                if (Arrays.equals(command, returnInfo.lastCommand))
                                    concatVideoCommand(returnInfo.progressCallback, returnInfo.completeCallback);
                            } else if (cmd == EDITCOMMAND.REVERSECONCAT) {
                                ffmpegCommandDictionary.remove(command);
                                // Clean-up after the final join looks under the public Movies
                                // directory, then the caller gets the joined file.
                                File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

                                File parts = new File(publicDir, ".VideoPartsReverse");
                                File split = new File(publicDir, ".VideoSplit");
                                if (split.exists())
                                    deleteDir(split);

                                if (parts.exists())
                                    deleteDir(parts);

                                // The joined file path is only reported after both folder
                                // deletions have been tried.
                                if (returnInfo.completeCallback != null)
                                    returnInfo.completeCallback.onComplete(returnInfo.destFilePath);

                            } else if (cmd == EDITCOMMAND.REPLACEAUDIO) {
                                // Audio replacement needs no follow-up, so it reports its output
                                // path straight away.
                                ffmpegCommandDictionary.remove(command);
                                if (returnInfo.completeCallback != null)
                                    returnInfo.completeCallback.onComplete(returnInfo.destFilePath);
                            } else if (cmd == EDITCOMMAND.PLAYBACKSPEED ||
                                    cmd == EDITCOMMAND.ROTATEREFLECT ||
                                    cmd == EDITCOMMAND.EXTRACTIMAGE ||
                                    cmd == EDITCOMMAND.CROP ||
                                    cmd == EDITCOMMAND.OVERLAY ||
                                    cmd == EDITCOMMAND.FILTER ||
                                    cmd == EDITCOMMAND.TRANSCODEVIDEO ||
                                    cmd == EDITCOMMAND.LOOPAUDIO ||
                                    cmd == EDITCOMMAND.LOOP ||
                                    cmd == EDITCOMMAND.MERGEAUDIOMIX ||
                                    cmd == EDITCOMMAND.AUDIOVOLUME ||
                                    cmd == EDITCOMMAND.TRIMAUDIO ||
                                    cmd == EDITCOMMAND.TRIM ||
                                    cmd == EDITCOMMAND.CUTOUT) {
                                // All these single-step edits end the same way: drop the entry and
                                // report destFilePath.
                                ffmpegCommandDictionary.remove(command);
                                if (returnInfo.completeCallback != null)
                                    returnInfo.completeCallback.onComplete(returnInfo.destFilePath);
                            } else if (cmd == EDITCOMMAND.VideoPeName) {
                                // Same ending as the single-step group: drop the entry and report
                                // destFilePath.
                                ffmpegCommandDictionary.remove(command);
                                if (returnInfo.completeCallback != null)
                                    returnInfo.completeCallback.onComplete(returnInfo.destFilePath);

                            }
                        }

                        @Override
                        public void onFailure(String s) {
                            // A failure stops a chain, since the next step is only queued from
                            // onSuccess; the caller sees onCancel instead of onComplete.
                            Log.d(VideoEditor.class.getSimpleName(), "FAILED with output : " + s);
                            // remove returns the info it drops, so the lookup and the clean-up
                            // happen in one call.
                            VideoCommandInfo info = ffmpegCommandDictionary.remove(command);
                            if (info.completeCallback != null)
                                info.completeCallback.onCancel();
                        }

                        // With 300 counted frames and a line holding "frame= 150", this shows
                        // "Processing step 1 of 3 - 50%" for REVERSE; the percentage is capped at
                        // 100.
                        @Override
                        public void onProgress(String s) {
                            Log.d(VideoEditor.class.getSimpleName(), "Started command : ffmpeg " + command);
                            String progressMessage;
                            // A total of 0 or less shows the generic message. This happens when no
                            // count was stored, or when counting failed.
                            if (currentCommandInfo.frames > 0) {
                                // Only the three reversal steps get a step label; every other edit
                                // shows just the percentage.
                                String stepLabel = "";
                                if (currentCommandInfo.editCommand == EDITCOMMAND.REVERSE)
                                    stepLabel = "step 1 of 3 ";
                                else if (currentCommandInfo.editCommand == EDITCOMMAND.REVERSECHUNKS)
                                    stepLabel = "step 2 of 3 ";
                                else if (currentCommandInfo.editCommand == EDITCOMMAND.REVERSECONCAT)
                                    stepLabel = "step 3 of 3 ";

                                // Each progress line is parsed on its own; a line without a frame
                                // number falls back to the generic message.
                                int frameComplete = getFrameFromFFmpegOutput(s);
                                if (frameComplete > 0)
                                    progressMessage = "Processing " + stepLabel + "- " + Math.min(100, (int) ((frameComplete / (float) currentCommandInfo.frames) * 100f)) + "%";
                                else
                                    progressMessage = "Processing - please wait...";
                            } else
                                progressMessage = "Processing - please wait...";

                            // extractFrame sets showProgress to false, so its runs never reach the
                            // progress callback.
                            if (currentCommandInfo != null && currentCommandInfo.showProgress && currentCommandInfo.progressCallback != null)
                                currentCommandInfo.progressCallback.onProgress(progressMessage);

                            Log.d(VideoEditor.class.getSimpleName(), "progress : " + s);
                        }

                        // Sends the first "please wait" message only for commands that asked for
                        // progress.
                        @Override
                        public void onStart() {
                            Log.d(VideoEditor.class.getSimpleName(), "Started command : ffmpeg " + command);
                            if (currentCommandInfo != null && currentCommandInfo.showProgress && currentCommandInfo.progressCallback != null) {
                                currentCommandInfo.progressCallback.onStart("Processing - please wait...");
                                Log.d("hh", "onStart: ");
                            }
                        }

                        // Reports completion to the progress callback and then re-enters
                        // executeNextFFmpegCommand, which is what starts the next queued command
                        // or waiting frame count.
                        @Override
                        public void onFinish() {
                            Log.d(VideoEditor.class.getSimpleName(), "Finished command : ffmpeg " + command);
                            if (currentCommandInfo != null && currentCommandInfo.showProgress && currentCommandInfo.progressCallback != null)
                                currentCommandInfo.progressCallback.onFinish("Completed " + currentCommandInfo.editCommand.toString());

                            executeNextFFmpegCommand();
                        }

                        // Reads the info without removing it and, when a callback is set, reports
                        // onCancel.
                        public void onCancelled() {
                            VideoCommandInfo info = ffmpegCommandDictionary.get(command);
                            if (info.completeCallback != null)
                                info.completeCallback.onCancel();
                        }
                    });


                } catch (FFmpegCommandAlreadyRunningException e) {
                    Log.e(VideoEditor.class.getSimpleName(), e.getLocalizedMessage());
                }

            } else if (ffmpegReady && !ffmpeg.isFFmpegCommandRunning() && frameCountQueue.size() != 0) {
                // Only reached when the command queue is empty, so queued edits go ahead of
                // waiting frame counts. Running a count calls getFrameCount again, which may queue
                // it once more if ffmpeg is busy.
                frameCountQueue.remove(0).run();
            }
        }
    }

    /**
     * Runs outside the queue and hands the source's frame count to completeCallback, which the
     * edits use as their progress total. If a command is already running the library throws, and
     * the count waits in frameCountQueue until executeNextFFmpegCommand finds ffmpeg free. A failed
     * run hands on -1, so the edit still runs and shows the generic progress message.
     */
    private void getFrameCount
            (
                    final String source,
                    final EditCompleteCallback completeCallback
            ) {
        // Copies only the first video stream to the null muxer, so ffmpeg reads every frame
        // without encoding and its final statistics line holds the total frame count.
        final String[] command = new String[]{"-i", source, "-map", "0:v:0", "-c", "copy", "-f", "null", "-y", "/dev/null"};
        try {
            // This run bypasses ffmpegQueue and the dictionary, so it never touches
            // currentCommandInfo and its onFinish does not start the next queued command.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    Log.d(VideoEditor.class.getSimpleName(), "success : " + message);

                    // The success message holds ffmpeg's output, and the frame number parsed from
                    // it is handed on as an Integer; the edits cast it back with (int).
                    int frameCount = getFrameFromFFmpegOutput(message);
                    if (completeCallback != null)
                        completeCallback.onComplete(frameCount);
                }

                @Override
                public void onFailure(String s) {
                    Log.d(VideoEditor.class.getSimpleName(), "FAILED with output : " + s);
                    // -1 makes frames negative, which the progress handler treats like 0 and shows
                    // the generic message.
                    if (completeCallback != null)
                        completeCallback.onComplete(-1);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(VideoEditor.class.getSimpleName(), "progress : " + s);
                }

                @Override
                public void onStart() {
                    Log.d(VideoEditor.class.getSimpleName(), "Started command : ffmpeg " + command.toString());
                }

                @Override
                public void onFinish() {
                    Log.d(VideoEditor.class.getSimpleName(), "Finished command : ffmpeg " + command.toString());
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(VideoEditor.class.getSimpleName(), e.getLocalizedMessage());
            // The retry runs the same source and callback again, so a count that hit a busy ffmpeg
            // is delayed, not lost.
            frameCountQueue.add(new Runnable() {
                @Override
                public void run() {
                    getFrameCount(source, completeCallback);
                }
            });
        }
    }

    /**
     * Returns the first frame number found: "frame=  150 fps=30" splits into "frame=" and "150"
     * and gives 150, while "frame=150" gives 150 directly. Text without any "frame=" token gives
     * -1.
     */
    private int getFrameFromFFmpegOutput(String outText) {
        // Splitting on runs of whitespace is what separates "frame=" from a number padded with
        // spaces.
        String[] tokens = outText.split("\\s+");
        int frameCount = -1;
        // The frame number is either glued to "frame=" or in the following token.
        for (int i = 0; i < tokens.length; i++) {
            Log.v("VideoEditor", "Result segment " + i + ": " + tokens[i]);
            if (tokens[i].equals("frame=")) {
                // Stores the index of the next token, not a frame number; the parse happens after
                // the loop.
                frameCount = i + 1;
                break;
            } else if (tokens[i].startsWith("frame=")) {
                // The first token that starts with "frame=" wins, so for output with several
                // progress lines the earliest one is used.
                return Integer.parseInt(tokens[i].replace("frame=", ""));
            }
        }

        // -1 here means no "frame=" token was seen at all.
        return (frameCount != -1) ? Integer.parseInt(tokens[frameCount]) : -1;
    }

    /**
     * Gets the library instance once and loads the binary only while ffmpegReady is false, so it
     * runs on each getInstance call until a load succeeds.
     */
    private void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                Log.d(VideoEditor.class.getSimpleName(), "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(context);
            }

            if (!ffmpegReady) {
                // The load reports back asynchronously through this handler; commands queued
                // meanwhile wait in ffmpegQueue.
                ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                    @Override
                    public void onFailure() {
                        showUnsupportedExceptionDialog();
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(VideoEditor.class.getSimpleName(), "ffmpeg : correct Loaded");
                        // Setting the flag before draining matters: executeNextFFmpegCommand
                        // checks it and would otherwise leave the queue untouched.
                        ffmpegReady = true;
                        executeNextFFmpegCommand();
                    }
                });
            }
        } catch (FFmpegNotSupportedException e) {
            // Thrown by loadBinary for an unsupported device; the dialog tells the user, and
            // ffmpegReady stays false so queued commands never start.
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            // Any other failure is only logged, leaving ffmpegReady false.
            Log.d(VideoEditor.class.getSimpleName(), "EXception no controlada : " + e);
        }
    }

    /**
     * Step 2 of reversal, called from the REVERSE success branch once the source is split into
     * parts in the cache folder .VideoSplit.
     */
    private void reverseVideoCommand
            (
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            ) {
        File cacheDir = context.getCacheDir();
        File videoParts = new File(cacheDir, ".VideoSplit");

        // listFiles returns names in no guaranteed order, so the parts are sorted by name, which
        // is their split order.
        final File[] videoSplitParts = videoParts.listFiles();
        // Split parts are named split_video000.mp4, split_video001.mp4 and so on, so a name sort
        // with File's natural ordering matches time order.
        Arrays.sort(videoSplitParts);


        // Reversed parts go into a freshly emptied folder, because concatVideoCommand later joins
        // every file found there.
        videoParts = new File(cacheDir, ".VideoPartsReverse");
        if (videoParts.exists())
            deleteDir(videoParts);
        videoParts.mkdir();

        // One info is shared by all parts; each frame count overwrites frames, so progress uses
        // whichever count was stored last.
        final VideoCommandInfo info = new VideoCommandInfo();
        info.showProgress = true;
        info.progressCallback = progresscallback;
        info.completeCallback = completeCallback;
        info.editCommand = EDITCOMMAND.REVERSECHUNKS;

        for (int i = 0; i < videoSplitParts.length; i++) {
            final String filepath = videoSplitParts[i].getAbsolutePath();
            // Part i becomes reverse_videoi.mp4, e.g. split_video002.mp4 becomes
            // reverse_video2.mp4.
            final File newVideo = new File(videoParts, "reverse_video" + i + ".mp4");

            // The reverse filter flips the video frames and areverse flips the audio samples of
            // each short part.
            final String[] reverseVideos = {"-i", filepath,

                    "-threads", numThreads, "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental", "-pix_fmt", "yuv420p",

                    "-filter:v", "reverse", "-af", "areverse",
                    newVideo.getAbsolutePath()};

            // Remembering the last part's array lets the REVERSECHUNKS success branch tell when
            // the final part is done.
            if (i == (videoSplitParts.length - 1))
                info.lastCommand = reverseVideos;

            // Each part gets its own frame count first, and its reverse command is queued only
            // when that count arrives.
            getFrameCount
                    (
                            filepath,
                            new EditCompleteCallback() {
                                @Override
                                public void onComplete(Object value) {
                                    info.frames = (int) value;
                                    execFFmpegBinary(info, reverseVideos);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }
                    );

        }

    }

    /**
     * Storing the context comes first because loadFFMpegBinary passes it to FFmpeg.getInstance.
     */
    private void setContext(Context context) {
        this.context = context;
        loadFFMpegBinary();
    }

    /**
     * Shown when the binary can't be loaded; it can't be dismissed by back or outside touch, only
     * by its OK button.
     */
    @SuppressLint("ResourceType")
    private void showUnsupportedExceptionDialog() {
        // Built with the context from the latest getInstance call.
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();

    }

    /**
     * A volume of exactly 1 hands src straight back without running ffmpeg. Any other value writes
     * a new mp3 with the volume filter, e.g. 0.5 gives "volume=0.5".
     */
    public void audioVolume
            (
                    String src,
                    float volume,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            ) {
        if (volume != 1f) {
            final File cacheDir = context.getCacheDir();
            final VideoCommandInfo info = new VideoCommandInfo();
            info.completeCallback = completeCallback;
            info.progressCallback = progresscallback;
            info.showProgress = true;

            // Output goes to adjustedAudio.mp3, or adjustedAudio1.mp3 and up if that name is
            // taken.
            File audioMixFile = new File(cacheDir, "adjustedAudio" + ".mp3");
            int i = 0;
            while (audioMixFile.exists()) {
                i++;
                audioMixFile = new File(cacheDir, "adjustedAudio" + i + ".mp3");
            }

            info.editCommand = EDITCOMMAND.AUDIOVOLUME;

            Log.d(VideoEditor.class.getSimpleName(), "startAudioVolume: src: " + src);

            Log.d(VideoEditor.class.getSimpleName(), "startAudioVolume: dest: " + audioMixFile.getAbsolutePath());
            info.destFilePath = audioMixFile.getAbsolutePath();

            String[] strAudioMix = new String[]{"-y", "-i", src,
                    "-filter:a", "volume=" + volume, info.destFilePath};

            // Queued without a frame count, so frames stays 0 and progress shows only the generic
            // message.
            execFFmpegBinary(info, strAudioMix);
        } else {
            if (completeCallback != null)
                completeCallback.onComplete(src);
        }

    }

    /**
     * Passes the library's result through; it acts on the running process only, so commands still
     * in ffmpegQueue stay queued.
     */
    public boolean cancelFFmpegCommand() {
        return ffmpeg.cancelRunningProcesses();
    }

    /**
     * Crops with ffmpeg's crop=w:h:x:y. A RectF from (10.7, 20.2) to (110.9, 220.5) gives x 10, y
     * 20, width 100 and height 200, so "crop=100:200:10:20".
     */
    public void crop
            (
                    String src,
                    RectF rectToCrop,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            ) {
        final File cacheDir = context.getCacheDir();
        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        info.progressCallback = progresscallback;
        info.showProgress = true;

        final File newVideo;
        File cropVideo = new File(cacheDir, "crop"+".mp4");
        int i = 0;
        while (cropVideo.exists()) {
            i++;
            cropVideo = new File(cacheDir, "crop"+i+".mp4");
        }
        newVideo = cropVideo;

        Log.d(VideoEditor.class.getSimpleName(), "startCrop: src: " + src);
        Log.d(VideoEditor.class.getSimpleName(), "startCrop: dest: " + newVideo.getAbsolutePath());
        info.destFilePath = newVideo.getAbsolutePath();
        info.editCommand = EDITCOMMAND.CROP;

        // The int casts truncate toward zero, so fractional pixel edges are dropped, not rounded.
        int x = (int) rectToCrop.left;
        int y = (int) rectToCrop.top;
        int width = (int) rectToCrop.width();
        int height = (int) rectToCrop.height();

        // Video is re-encoded at 30 fps with libx264 while the audio stream is copied as is.
        final String[] strCrop = new String[]{"-y", "-i", src,
                "-threads", numThreads, "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental", "-pix_fmt", "yuv420p",
                "-c:a", "copy",
                "-filter:v", "crop=" + width + ":" + height + ":" + x + ":" + y,

                info.destFilePath};


        // The command is queued only from inside this callback, so the crop starts after the frame
        // count has been stored; onCancel stays empty because getFrameCount only ever calls
        // onComplete.
        getFrameCount
                (
                        src,
                        new EditCompleteCallback() {
                            @Override
                            public void onComplete(Object value) {
                                info.frames = (int) value;
                                execFFmpegBinary(info, strCrop);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
    }

    /**
     * Removes the span between cutoutStart and cutoutEnd, in seconds. With start 5 and end 8 on a
     * 20-second video, the first 5 seconds and the last 12 are joined into 17 seconds.
     */
    public void cutout
            (
                    String src,
                    float cutoutStart,
                    float cutoutEnd,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            ) {
        final File cacheDir = context.getCacheDir();

        final File newVideo;
        File cutVideo = new File(cacheDir, "cutout"+".mp4");
        int i = 0;
        while (cutVideo.exists()) {
            i++;
            cutVideo = new File(cacheDir, "cutout"+i+".mp4");
        }
        newVideo = cutVideo;
        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        info.progressCallback = progresscallback;
        info.showProgress = true;
        info.editCommand = EDITCOMMAND.CUTOUT;

        Log.d(VideoEditor.class.getSimpleName(), "startCutout: src: " + src);

        Log.d(VideoEditor.class.getSimpleName(), "startCutout: dest: " + newVideo.getAbsolutePath());
        info.destFilePath = newVideo.getAbsolutePath();


        // trim with duration keeps the head; trim with start keeps the tail, and setpts or asetpts
        // restarts its timestamps at zero so concat can follow the head directly. Audio gets the
        // same cuts as video.
        final String[] strCut = new String[]{"-y", "-i", src,
                "-threads", numThreads, "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental", "-pix_fmt", "yuv420p",
                "-filter_complex", "[0:v]trim=duration=" + cutoutStart + "[av];[0:a]atrim=duration=" + cutoutStart + "[aa];[0:v]trim=start=" + cutoutEnd + ",setpts=PTS-STARTPTS[bv];[0:a]atrim=start=" + cutoutEnd + ",asetpts=PTS-STARTPTS[ba];[av][bv]concat[outv];[aa][ba]concat=v=0:a=1[outa]",
                "-map", "[outv]",
                "-map", "[outa]",
                info.destFilePath
        };

        // The total frames are the source's, not the shorter result's, so the percentage may stay
        // below 100 when the cut finishes.
        getFrameCount
                (
                        src,
                        new EditCompleteCallback() {
                            @Override
                            public void onComplete(Object value) {
                                info.frames = (int) value;
                                execFFmpegBinary(info, strCut);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
    }

    /**
     * Writes one JPEG taken at time, in milliseconds, into a new cache folder and reports its path
     * through completeCallback.
     */
    public void extractFrame
            (
                    String src,
                    long time,
                    final EditCompleteCallback completeCallback
            ) {
        final File cacheDir = context.getCacheDir();
        // Probes VideoEditor, VideoEditor1 and so on, so every call gets its own empty folder.
        File imageDir = new File(cacheDir, "VideoEditor");
        int i = 0;
        while (imageDir.exists()) {
            i++;
            imageDir = new File(cacheDir, "VideoEditor" + i);
        }
        imageDir.mkdir();


        final File destinationImage = new File(imageDir, "extract_picture" + ".jpg");

        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        // No progress messages for a single frame; the completeCallback still gets the image path.
        info.showProgress = false;
        info.editCommand = EDITCOMMAND.EXTRACTIMAGE;


        // For time 3,723,450 ms this gives hours 1, minutes 62 - 60 = 2, seconds 3723 - 3720 = 3
        // and ms 450.
        long hours = TimeUnit.MILLISECONDS
                .toHours(time);
        long minutes = TimeUnit.MILLISECONDS
                .toMinutes(time) - TimeUnit.HOURS
                .toMinutes(TimeUnit.MILLISECONDS
                        .toHours(time));
        long seconds = TimeUnit.MILLISECONDS
                .toSeconds(time) - TimeUnit.MINUTES
                .toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(time));
        long ms = time - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS
                .toSeconds(time));

        // The format has three fields, so the ms argument is ignored and the example above seeks
        // to "01:02:03"; -ss before -i seeks the input and -vframes 1 stops after one image.
        final String[] strSS =
                new String[]{"-y", "-ss", String.format("%02d:%02d:%02d", hours, minutes, seconds, ms), "-i", src, "-vframes", "1", destinationImage.getAbsolutePath()};

        Log.i("hh", "extractFrame: " + String.format("%02d:%02d:%02d", hours, minutes, seconds, ms));
        Log.e(VideoEditor.class.getSimpleName(), "extractFrame: src: " + src + " at " + String.format("%02d:%02d:%02d", hours, minutes, seconds, ms));
        Log.e(VideoEditor.class.getSimpleName(), "extractFrame: dest: " + destinationImage.getAbsolutePath());
        info.destFilePath = destinationImage.getAbsolutePath();

        // Queued without a frame count, like the other calls that pass no count.
        execFFmpegBinary(info, strSS);

    }

    /**
     * Returns the cached folder for src right away when there is one. Otherwise frames are read on
     * the calling thread with MediaMetadataRetriever, and the info built here is never queued to
     * ffmpeg. When a frame can't be read, completeCallback gets onCancel.
     */
    public void extractThumbs
            (
                    final String src,
                    final int thumbWidth,
                    final int thumbHeight,
                    final long duration,

                    final long defaultThumbCount,
                    final ImageProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            ) {

        // A non-null cached folder skips extraction entirely and is passed to onComplete in the
        // else branch.
        final String cacheDirectory = AppUtils.getCachedVideoThumbnailDirectory(context, src);
        if (cacheDirectory == null) {

            // The folder is probed the same way as in extractFrame, so thumbnails never mix with
            // an earlier run's.
            final File cacheDir = context.getCacheDir();
            File imageDir = new File(cacheDir, "VideoEditor");
            int i = 0;
            while (imageDir.exists()) {
                i++;
                imageDir = new File(cacheDir, "VideoEditor" + i);
            }
            imageDir.mkdir();
            // Only used in the log line below; the files are named inside the loop.
            final File destinationImage = new File(imageDir, "extract_picture" + "%03d" + ".jpg");

            final VideoCommandInfo info = new VideoCommandInfo();
            info.completeCallback = completeCallback;
            info.sourceFilePath = src;
            // No progress messages; each finished thumbnail goes to the image progress callback
            // instead.
            info.showProgress = false;
            info.editCommand = EDITCOMMAND.EXTRACTTHUMBS;

            Log.d(VideoEditor.class.getSimpleName(), "extractThumbs: src: " + src);

            Log.d(VideoEditor.class.getSimpleName(), "extractThumbs: dest: " + destinationImage.getAbsolutePath());
            info.destFilePath = imageDir.getAbsolutePath();

            // Integer division drops the fraction: 10,500 ms becomes 10 seconds.
            final long videoDuration = duration / 1000; // convert to seconds
            // 10 seconds and 5 thumbnails give an interval of 2.0, so frames are taken at 1, 3, 5,
            // 7 and 9 seconds.
            final float timeInterval = (float)videoDuration / defaultThumbCount;
            // The first thumbnail is taken at 1 second, not at 0.
            float currentDelay = 1f;

            // retriever to fetch video thumbnails
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new  MediaMetadataRetriever();
                retriever.setDataSource(src);
                // A thumbnail count of 0 skips the loop, so an empty folder is reported as done
                // and cached.
                for(int thumbnailCount = 0; thumbnailCount < defaultThumbCount; thumbnailCount++) {
                    // getFrameAtTime takes microseconds.
                    long currentDelayMS = (long)(currentDelay*1000000);
                    // Passing only the time lets the retriever choose the nearby frame; a null
                    // bitmap is turned into an exception so the catch below reports onCancel.
                    Bitmap bitMap = retriever.getFrameAtTime(currentDelayMS);
                    if (bitMap == null)
                        throw new IllegalStateException("No frame at " + currentDelayMS + " us");

                    // OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the scaled
                    // bitmap is kept.
                    bitMap = ThumbnailUtils.extractThumbnail(bitMap, thumbWidth, thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                    // The caller gets the scaled bitmap before it is saved to disk.
                    if (progresscallback!= null)
                        progresscallback.onProgress(bitMap);

                    currentDelay+=timeInterval;

                    // Files are numbered with three digits, e.g. extract_picture000.jpg for the
                    // first thumbnail and extract_picture004.jpg for the fifth.
                    AppUtils.saveBitmapToFile(bitMap, new File(info.destFilePath, String.format("extract_picture" + "%03d" + ".jpg", thumbnailCount)));
                }

            } catch (final Exception e) {
                Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + e);
                // A folder with missing thumbnails is neither reported as done nor cached.
                if (info.completeCallback != null)
                    info.completeCallback.onCancel();
                // This return skips both the onComplete below and the cache entry; the finally
                // block still runs first.
                return;
            } finally {
                try {
                    // Release runs on both paths; any exception it throws, including one from a
                    // retriever that was never created, is swallowed.
                    retriever.release();
                } catch (Exception e) {
                }
            }

            // Reached only when every thumbnail was read and saved.
            if(info.completeCallback != null) {

                info.completeCallback.onComplete(info.destFilePath);
            }

            // Recorded after the callback, so the next call for the same src takes the cached
            // branch.
            AppUtils.addCachedVideoThumbnail(context, info.sourceFilePath, info.destFilePath);

        } else {
            // The cached folder is reported straight away, without ffmpeg or the retriever.
            if (completeCallback != null)
                completeCallback.onComplete(cacheDirectory);
        }
    }

    /**
     * Applies a colour lookup by loading the lutTexture asset as a second source and feeding it to
     * haldclut.
     */
    public void filter
            (
                    String src,
                    String lutTexture,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            ) {
        final File cacheDir = context.getCacheDir();
        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        info.progressCallback = progresscallback;
        info.showProgress = true;
        info.editCommand = EDITCOMMAND.FILTER;

        final File newVideo;
        File filterVideo = new File(cacheDir, "filter"+".mp4");
        int i = 0;
        while (filterVideo.exists()) {
            i++;
            filterVideo = new File(cacheDir, "filter"+i+".mp4");
        }
        newVideo = filterVideo;

        Log.d(VideoEditor.class.getSimpleName(), "startFilter: src: " + src);

        Log.d(VideoEditor.class.getSimpleName(), "startFilter: dest: " + newVideo.getAbsolutePath());
        info.destFilePath = newVideo.getAbsolutePath();

        // getAssetFilePath copies the asset to the cache first, so the movie source reads a plain
        // file path.
        final String textPath = "movie=" + getAssetFilePath(lutTexture) + ",[in] haldclut";

        // Audio is copied unchanged; only the video passes through the lookup.
        final String[] strLut = new String[]{"-y", "-i", src,
                "-threads", numThreads, "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental", "-pix_fmt", "yuv420p",
                "-c:a", "copy",
                "-filter:v", textPath,
                info.destFilePath};


        // Frame count first, then queue, as in the other re-encoding edits.
        getFrameCount
                (
                        src,
                        new EditCompleteCallback() {
                            @Override
                            public void onComplete(Object value) {
                                info.frames = (int) value;
                                execFFmpegBinary(info, strLut);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );

    }

    /**
     * Copies an asset into the cache directory under its base name, overwriting any earlier copy,
     * and returns that path. A failed open or copy is only logged, and the path is returned
     * anyway.
     */
    public String getAssetFilePath(String filename) {

        // FilenameUtils.getName keeps only the last segment, so "luts/warm.png" is stored as
        // warm.png in the cache root.
        File file = new File(context.getCacheDir(), FilenameUtils.getName(filename));

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(filename);
            // Opening the output stream truncates an existing file, so each call writes a fresh
            // copy.
            fos = new FileOutputStream(file);

            // The asset is copied 1024 bytes at a time.
            byte[] buffer = new byte[1024];
            int length = 0;

            // read returns -1 at the end of the stream, which ends the loop; a read of 0 ends it
            // too.
            while (((length = is.read(buffer))) > 0) {

                fos.write(buffer, 0, length);
            }
        } catch (Exception e) {
            Log.e(VideoEditor.class.getSimpleName(), e.getLocalizedMessage());
        } finally {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (Exception e) {
                Log.e(VideoEditor.class.getSimpleName(), e.getLocalizedMessage());
            }
        }

        // The path is built before the copy, so it is the same whether or not the copy worked.
        return file.getAbsolutePath();
    }

    /**
     * Asks MediaMetadataRetriever whether the file has audio; anything but "yes", including a
     * missing value or any exception, counts as no audio.
     */
    public boolean isVideoHasAudioTrack(String videoPath) {
        boolean audioTrack = false;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // A plain file path is parsed as a Uri and read through the context's content
            // resolver.
            retriever.setDataSource(context, Uri.parse(videoPath));
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            retriever.release();
            if (hasAudio != null && hasAudio.equals("yes")) {
                audioTrack = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return audioTrack;
    }

    /**
     * Plays src loopCount extra times and sets the audio volume. With loopCount 0 it only changes
     * the volume, and it hands src back untouched when there is no audio or the volume is exactly
     * 1.
     */
    public void loopVideo
            (
                    final String src,
                    final float audioVolume,
                    final int loopCount,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            ) {


        final File cacheDir = context.getCacheDir();

        // The output is loopedvideo.mp4, or the first free numbered name after it.
        File outputFile = new File(cacheDir, "loopedvideo" + ".mp4");
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(cacheDir, "loopedvideo" + i + ".mp4");
        }

        final File newVideo;
        newVideo = outputFile;

        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        info.progressCallback = progresscallback;
        info.showProgress = true;
        info.editCommand = EDITCOMMAND.LOOP;

        Log.d(VideoEditor.class.getSimpleName(), "startLoopVideo: src: " + src);

        Log.d(VideoEditor.class.getSimpleName(), "startLoopVideo: dest: " + newVideo.getAbsolutePath());
        info.destFilePath = newVideo.getAbsolutePath();

        String[] strLoop = null;
        if (loopCount != 0) {
            boolean hasAudio = isVideoHasAudioTrack(src);

            if (!hasAudio) {
                // -stream_loop n plays the input n + 1 times; setpts=N/(FRAME_RATE*TB) rebuilds
                // timestamps from the frame index so the repeats run on without a jump back to
                // zero.
                strLoop = new String[]{"-y", "-stream_loop", "" + loopCount, "-i", src,
                        "-threads", numThreads, "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental", "-pix_fmt", "yuv420p",
                        "-filter_complex", "[0:v]setpts=N/(FRAME_RATE*TB)[out]",
                        "-map", "[out]",
                        info.destFilePath};
            } else {
                // Same as the branch above, with a volume filter added on the source's audio.
                strLoop = new String[]{"-y", "-stream_loop", "" + loopCount, "-i", src,
                        "-threads", numThreads, "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental", "-pix_fmt", "yuv420p",
                        "-filter_complex", "[0:v]setpts=N/(FRAME_RATE*TB)[out];[0:a]volume=" + audioVolume,
                        "-map", "[out]",
                        info.destFilePath};
            }
        } else {
            // With no extra loops there is nothing to repeat, so the checks below decide whether
            // any work is needed at all.
            boolean hasAudio = isVideoHasAudioTrack(src);
            if (!hasAudio) {
                if (completeCallback != null)
                    completeCallback.onComplete(src);
                return;
            }

            // An exact 1.0 means no change, so the source path is returned without running ffmpeg.
            if (audioVolume == 1.0f) {
                if (completeCallback != null)
                    completeCallback.onComplete(src);
                return;
            }

            // Volume-only path: video is copied without re-encoding and only the audio goes
            // through the volume filter.
            strLoop = new String[]{"-y", "-i", src,
                    "-r", "30", "-c:v", "copy",
                    "-filter_complex", "[0:a]volume=" + audioVolume + "[out]",
                    "-map", "0:v", "-map", "[out]",
                    info.destFilePath
            };
        }


        // A final copy is needed because the anonymous callback below can only capture final or
        // effectively final locals.
        final String[] tempStr = strLoop;
        getFrameCount
                (
                        src,
                        new EditCompleteCallback() {
                            @Override
                            public void onComplete(Object value) {
                                // The input plays loopCount + 1 times, so the total is the source
                                // frames times that.
                                info.frames = (int) value * (loopCount + 1);
                                // With loopCount 2 and 300 source frames the progress total is
                                // 900.
                                execFFmpegBinary(info, tempStr);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );

    }

    /**
     * Mixes audio2 into the audio of src. The output name uses the same loopedvideo prefix as
     * loopVideo; the name probe keeps them from overwriting each other's files.
     */
    public void mergeAudioMix
            (
                    String src,
                    String audio2,
                    boolean shortestDuration,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            ) {

        final File cacheDir = context.getCacheDir();

        File outputFile = new File(cacheDir, "loopedvideo" + ".mp4");
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(cacheDir, "loopedvideo" + i + ".mp4");
        }

        final File newVideo;
        newVideo = outputFile;

        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        info.progressCallback = progresscallback;
        info.showProgress = true;
        info.editCommand = EDITCOMMAND.MERGEAUDIOMIX;

        Log.d(VideoEditor.class.getSimpleName(), "startMergeAudioMix: src: " + src + ", " + audio2);

        Log.d(VideoEditor.class.getSimpleName(), "startMergeAudioMix: dest: " + newVideo.getAbsolutePath());
        info.destFilePath = newVideo.getAbsolutePath();
        String[] strMergeAudio = null;
        // The two branches combine the tracks differently: amerge joins them as channels, amix
        // mixes them into one.
        if (shortestDuration) {
            // The second input is read through lavfi's amovie with loop=9999, so the added audio
            // repeats.
            strMergeAudio = new String[]{
                    "-y",
                    "-i", src,
                    "-f", "lavfi",
                    "-i", "amovie=" + audio2 + ":loop=9999",
                    "-threads", numThreads, "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental", "-pix_fmt", "yuv420p",
                    "-filter_complex", "[0:a][1:a]amerge",
                    info.destFilePath};
        } else {
            // amix with duration=longest runs until the longer of the two audio inputs ends, and
            // video is taken from src through -map 0:v.
            strMergeAudio = new String[]{
                    "-y",
                    "-i", src,
                    "-i", audio2,

                    "-threads", numThreads, "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental", "-pix_fmt", "yuv420p",
                    "-filter_complex", "[0:a][1:a]amix=inputs=2:duration=longest[out]",
                    "-map", "0:v", "-map", "[out]",
                    info.destFilePath
            };
        }


        // Copied to a final local so the callback below can capture the chosen command.
        final String[] tempStr = strMergeAudio;
        getFrameCount
                (
                        src,
                        new EditCompleteCallback() {
                            @Override
                            public void onComplete(Object value) {
                                info.frames = (int) value;
                                execFFmpegBinary(info, tempStr);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
    }

    /**
     * Draws the image textImage centred on the video. For a 1280x720 video and a 400x100 image the
     * overlay is placed at 440, 310.
     */
    public void overlay
            (
                    String src,
                    String textImage,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            )
    {
        final File cacheDir = context.getCacheDir();
        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        info.progressCallback = progresscallback;
        info.showProgress = true;
        info.editCommand = EDITCOMMAND.OVERLAY;

        final File newVideo;
        File overlayVideo = new File(cacheDir, "overlay"+".mp4");
        int i = 0;
        while (overlayVideo.exists()) {
            i++;
            overlayVideo = new File(cacheDir, "overlay"+i+".mp4");
        }
        newVideo = overlayVideo;

        Log.d(VideoEditor.class.getSimpleName(), "startOverlay: src: "+src);

        Log.d(VideoEditor.class.getSimpleName(), "startOverlay: dest: "+newVideo.getAbsolutePath());
        info.destFilePath = newVideo.getAbsolutePath();

        // Audio is copied; only the video is re-encoded with the image composited on it.
        final String[] strOverlay = new String[]{"-y", "-i", src, "-i", textImage,
                "-threads", numThreads, "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental", "-pix_fmt", "yuv420p",
                "-c:a", "copy",
                "-filter_complex", "overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2",

                info.destFilePath};

        getFrameCount
                (
                        src,
                        new EditCompleteCallback() {
                            @Override
                            public void onComplete(Object value) {
                                info.frames = (int) value;
                                execFFmpegBinary(info, strOverlay);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );

    }

    /**
     * Changes speed by scaling video timestamps by 1/speed and audio with atempo. Speed 2 keeps
     * half the presentation time per frame and doubles the audio tempo.
     */
    public void playbackSpeed
            (
                    String src,
                    float speed,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            )
     {
         final File cacheDir = context.getCacheDir();

         final VideoCommandInfo info = new VideoCommandInfo();
         info.completeCallback = completeCallback;
         info.progressCallback = progresscallback;
         info.showProgress = true;
         info.editCommand = EDITCOMMAND.PLAYBACKSPEED;

         final File newVideo;
         File speedVideo = new File(cacheDir, "speed"+".mp4");
         int i = 0;
         while (speedVideo.exists()) {
             i++;
             speedVideo = new File(cacheDir, "speed"+i+".mp4");
         }
         newVideo = speedVideo;

         Log.d(VideoEditor.class.getSimpleName(), "startSpeed: src: "+src);

         Log.d(VideoEditor.class.getSimpleName(), "startSpeed: dest: "+newVideo.getAbsolutePath());
         info.destFilePath = newVideo.getAbsolutePath();

         String ptsParam;
         // Starts as the plain speed, e.g. "2.0"; the loop below only rewrites it for speeds under
         // 0.5.
         String tempoParam = String.format("%s", speed);
         // speed 2 gives 1/speed 0.5, setpts=0.5*PTS and atempo=2.0. A whole factor goes through
         // a long, so speed 0.25 gives "4", and speed 0.75 gives "1.3333334".
         if(1/speed == (long)(1/speed))
            ptsParam = String.format("%d", (long)(1/speed));
         else
            ptsParam = String.format("%s", (1/speed));

         // atempo only accepts values from 0.5 upwards, so slower speeds are chained
         while (speed < 0.5f) {
             // Each pass turns the last stage into 0.5 followed by twice its value, so the stages
             // still multiply to the speed: 0.25 gives "0.5,atempo=0.5" and 0.2 gives
             // "0.5,atempo=0.5,atempo=0.8".
             speed *= 2;
             // On the first pass the text has no '=', so lastIndexOf gives -1 and substring(0, 0)
             // drops the whole old value; later passes replace only the part after the last
             // "atempo=".
             tempoParam = tempoParam.substring(0, tempoParam.lastIndexOf('=') + 1) + String.format("0.5,atempo=%s", speed);
         }


         // The whole filter for speed 0.25 is
         // "[0:v]setpts=4*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]".
         final String[] strSpeed = new String[]{"-y", "-i", src,
                 "-threads", "5", "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental", "-pix_fmt", "yuv420p",
                 "-filter_complex", "[0:v]setpts=" + ptsParam + "*PTS[v];[0:a]atempo=" + tempoParam + "[a]",
                 "-map", "[v]", "-map", "[a]",

                 info.destFilePath};




         getFrameCount
                 (
                         src,
                         new EditCompleteCallback() {
                             @Override
                             public void onComplete(Object value) {
                                 info.frames = (int) value;
                                 execFFmpegBinary(info, strSpeed);
                             }

                             @Override
                             public void onCancel() {

                             }
                         }
                 );

     }

    /**
     * Puts the audio of another file under the video of src. If that file reports no audio track,
     * src is handed back as is.
     */
    public void replaceAudio
            (
                    String src,
                    String audio,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            )
    {
        // Probed with isVideoHasAudioTrack, which also answers false when the file can't be read.
        if(isVideoHasAudioTrack(audio)) {
            final File cacheDir = context.getCacheDir();

            final File newVideo;
            File replacedVideo = new File(cacheDir, "merged_video" + ".mp4");
            int i = 0;
            while (replacedVideo.exists()) {
                i++;
                replacedVideo = new File(cacheDir, "merged_video" + i + ".mp4");
            }
            newVideo = replacedVideo;
            final VideoCommandInfo info = new VideoCommandInfo();
            info.completeCallback = completeCallback;
            info.progressCallback = progresscallback;
            info.showProgress = true;
            info.editCommand = EDITCOMMAND.REPLACEAUDIO;

            Log.d(VideoEditor.class.getSimpleName(), "startReplaceAudio: src: " + src + ", " + audio);

            Log.d(VideoEditor.class.getSimpleName(), "startReplaceAudio: dest: " + newVideo.getAbsolutePath());
            info.destFilePath = newVideo.getAbsolutePath();

            // Both streams are copied without re-encoding: video from the first input, audio from
            // the second, and -shortest ends the output with the shorter of the two.
            final String[] strReplaceAudio = new String[]{"-y", "-i", src, "-i", audio,
                    "-c", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest",

                    info.destFilePath};

            getFrameCount
                    (
                            src,
                            new EditCompleteCallback() {
                                @Override
                                public void onComplete(Object value) {
                                    info.frames = (int) value;
                                    execFFmpegBinary(info, strReplaceAudio);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }
                    );
        }
        else{
            // Without usable audio the caller still gets onComplete, with the unchanged source
            // path.
            if (completeCallback != null)
                completeCallback.onComplete(src);
        }
    }

    /**
     * Step 1 of reversal: cuts src into segments of about 6 seconds in the cache folder
     * .VideoSplit. Its success leads to reverseVideoCommand and then to concatVideoCommand.
     */
    public void reverse
            (
                    String src,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            )
    {
        final File cacheDir = context.getCacheDir();

        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        info.progressCallback = progresscallback;
        info.showProgress = true;
        info.editCommand = EDITCOMMAND.REVERSE;

        // Any earlier split is deleted first, because reverseVideoCommand reverses every file in
        // this folder.
        File videoParts = new File(cacheDir, ".VideoSplit");
        if (videoParts.exists())
            deleteDir(videoParts);
        videoParts.mkdir();

        // The segment muxer fills %03d with 000, 001, 002 and so on, which gives the name order
        // reverseVideoCommand sorts by.
        final File newVideo = new File(videoParts, "split_video" + "%03d" + ".mp4");

        // Key frames are forced at every multiple of 6 seconds so segments can start there; a
        // 20-second video gives 4 parts starting at 0, 6, 12 and 18 seconds.
        final String[] strSplits = new String[]{"-i", src, "-threads", numThreads, "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental",
                "-pix_fmt", "yuv420p",
                "-c:a", "copy",
                "-map", "0",
                "-segment_time", "6",
                "-g", "9",
                "-sc_threshold", "0",
                "-force_key_frames", "expr:gte(t,n_forced*6)",
                "-f", "segment",
                newVideo.getAbsolutePath()};

        // The total frames of the whole source drive the step 1 percentage.
        getFrameCount
                (
                        src,
                        new EditCompleteCallback() {
                            @Override
                            public void onComplete(Object value) {
                                info.frames = (int) value;
                                execFFmpegBinary(info, strSplits);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );

    }

    /**
     * Maps a rotation of 0, 90, 180 or 270 with optional horizontal and vertical reflection to an
     * ffmpeg transpose chain. Combinations that leave the picture unchanged, and any other
     * rotation value, hand src straight back.
     */
    public void rotateReflect
            (
                    String src,
                    int rotation,
                    boolean reflectX,
                    boolean reflectY,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            )
    {
        final File cacheDir = context.getCacheDir();

        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        info.progressCallback = progresscallback;
        info.showProgress = true;
        info.editCommand = EDITCOMMAND.ROTATEREFLECT;

        final File newVideo;
        File rotateVideo = new File(cacheDir, "rotate_reflect"+".mp4");
        int i = 0;
        while (rotateVideo.exists()) {
            i++;
            rotateVideo = new File(cacheDir, "rotate_reflect"+i+".mp4");
        }
        newVideo = rotateVideo;

        Log.d(VideoEditor.class.getSimpleName(), "startRotate: src: "+src);

        Log.d(VideoEditor.class.getSimpleName(), "startRotate: dest: "+newVideo.getAbsolutePath());
        info.destFilePath = newVideo.getAbsolutePath();

        // Empty only until one of the branches below sets it or returns.
        String trans = "";
        // At 0 degrees each reflection is built from two transposes, e.g. reflectY alone gives
        // "transpose=1,transpose=0".
        if(rotation == 0){
            if(reflectX && !reflectY)
                trans = "transpose=1,transpose=3";
            else if(!reflectX && reflectY)
                trans = "transpose=1,transpose=0";
            else if(reflectX && reflectY)
                trans = "transpose=1,transpose=1";
            else{
                // No rotation and no reflection: nothing to do.
                if (completeCallback != null)
                    completeCallback.onComplete(src);
                return;
            }
        }
        else if (rotation == 90){
            // At 90 degrees a single transpose covers every combination.
            if(reflectX && !reflectY)
                 trans = "transpose=0";
            else if(!reflectX && reflectY)
                 trans = "transpose=3";
            else if(reflectX && reflectY)
                 trans = "transpose=2";
            else
                 trans = "transpose=1";
        }
        else if (rotation == 180){
            // At 180 degrees without reflection two steps give "transpose=1,transpose=1".
            if(reflectX && !reflectY)
                trans = "transpose=1,transpose=0";
            else if(!reflectX && reflectY)
                trans = "transpose=1,transpose=3";
            else if(reflectX && reflectY){
                // At 180 degrees both reflections together leave the source as it is, so no ffmpeg
                // run is made.
                if (completeCallback != null)
                    completeCallback.onComplete(src);
                return;
            }
            else
                trans = "transpose=1,transpose=1";
        }
        else if (rotation == 270){
            // At 270 degrees a single transpose covers every combination, with "transpose=2" when
            // there is no reflection.
            if(reflectX && !reflectY)
                trans = "transpose=3";
            else if(!reflectX && reflectY)
                trans = "transpose=0";
            else if(reflectX && reflectY)
                trans = "transpose=1";
            else
                trans = "transpose=2";
        }
        else{
            // Rotations other than the four handled ones are ignored, and the caller gets the
            // source back.
            if (completeCallback != null)
                completeCallback.onComplete(src);
            return;
        }


        // Audio is copied; only the video is re-encoded through the transpose chain.
        final String[] strRotate = new String[]{"-y", "-i", src, "-threads", numThreads, "-r", "30", "-c:v", "libx264", "-crf", "28", "-preset", "ultrafast", "-strict", "experimental", "-pix_fmt", "yuv420p",
                "-c:a", "copy",
                "-filter:v", trans,

                info.destFilePath};


        getFrameCount
                (
                        src,
                        new EditCompleteCallback() {
                            @Override
                            public void onComplete(Object value) {
                                info.frames = (int) value;
                                execFFmpegBinary(info, strRotate);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );

    }

    /**
     * Keeps duration seconds starting at start seconds, copying streams without re-encoding. start
     * 2.5 and duration 10 give "-ss 2.5 -t 10.0".
     */
    public void trim
            (
                    String src,
                    float start,
                    float duration,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            )
    {
        final File cacheDir = context.getCacheDir();

        final File newVideo;
        File trim = new File(cacheDir, "trimmedVideo"+".mp4");
        int i = 0;
        while (trim.exists()) {
            i++;
            trim = new File(cacheDir, "trimmedVideo"+i+".mp4");
        }
        newVideo = trim;
        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        info.progressCallback = progresscallback;
        info.showProgress = true;
        info.editCommand = EDITCOMMAND.TRIM;

        Log.d(VideoEditor.class.getSimpleName(), "startTrim: src: " + src);

        Log.d(VideoEditor.class.getSimpleName(), "startTrim: dest: " + newVideo.getAbsolutePath());
        info.destFilePath = newVideo.getAbsolutePath();

        // -ss after -i seeks the decoded input; with stream copy the cut still lands on packets
        // that are copied whole.
        final String[] strTrim = new String[]{"-y", "-i", src, "-ss", start + "", "-t", duration + "", "-c", "copy",

                info.destFilePath};

        getFrameCount
                (
                        src,
                        new EditCompleteCallback() {
                            @Override
                            public void onComplete(Object value) {
                                info.frames = (int) value;
                                execFFmpegBinary(info, strTrim);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
    }

    /**
     * Trims an audio file to duration seconds from start into trimmedAudio.mp3 or the next free
     * numbered name.
     */
    public void trimAudio
            (
                    String src,
                    float start,
                    float duration,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            ) {

        final File cacheDir = context.getCacheDir();

        File outputFile = new File(cacheDir, "trimmedAudio" + ".mp3");
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(cacheDir, "trimmedAudio" + i + ".mp3");
        }

        final File newAudio;
        newAudio = outputFile;

        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        info.progressCallback = progresscallback;
        info.showProgress = true;
        info.editCommand = EDITCOMMAND.TRIMAUDIO;

        Log.d(VideoEditor.class.getSimpleName(), "startTrimAudio: src: " + src);

        Log.d(VideoEditor.class.getSimpleName(), "startTrimAudio: dest: " + newAudio.getAbsolutePath());
        info.destFilePath = newAudio.getAbsolutePath();

        // Here -ss comes before -i, so the input is seeked before reading, and -t limits the
        // output length.
        String[] strTrimAudio = new String[]{"-y",
                "-ss", start + "",
                "-i", src,
                "-t", duration + "",
                info.destFilePath};

        // Queued without a frame count, so frames stays 0 and progress shows only the generic
        // message.
        execFFmpegBinary(info, strTrimAudio);
    }

    /**
     * The value stored in VideoCommandInfo.editCommand, read by onSuccess to choose what follows a
     * finished command and by onProgress to choose a step label.
     */
    public enum EDITCOMMAND {
        UNKNOWN, EXTRACTIMAGE, EXTRACTTHUMBS, EXTRACTAUDIO, TRANSCODEVIDEO, REPLACEAUDIO, LOOPAUDIO,
        LOOP, MERGEAUDIOMIX, AUDIOVOLUME, PLAYBACKSPEED, REVERSE, REVERSECHUNKS, REVERSECONCAT, ROTATEREFLECT, CROP, OVERLAY, FILTER, CUTOUT, TRIMAUDIO, TRIM, VideoPeName
    }

    /**
     * Travels with each queued command in ffmpegCommandDictionary. It is an inner class, so each
     * instance holds a reference to the editor.
     */
    public class VideoCommandInfo {
        /**
         * Chooses the onSuccess branch and the onProgress step label.
         */
        public EDITCOMMAND editCommand;
        /**
         * Reported to completeCallback on success; for thumbnails it is the folder, not a single
         * file.
         */
        public String destFilePath;
        /**
         * Set only by extractThumbs, as the key of the thumbnail cache entry.
         */
        public String sourceFilePath;
        /**
         * False stops onStart, onProgress and onFinish from calling progressCallback.
         */
        public boolean showProgress = true;
        /**
         * Progress total; it stays 0 for commands queued without a count, and both 0 and -1 give
         * the generic message.
         */
        public int frames;
        EditProgressCallback progressCallback;
        EditCompleteCallback completeCallback;
        /**
         * Set only for REVERSECHUNKS, to the last part's arguments; compared by contents on
         * success to start the concat.
         */
        public String[] lastCommand;

    }

    /**
     * Composites textImage over src with a filter graph and reports the new file through
     * completeCallback.
     */
    public void videopename
            (
                    String src,
                    String textImage,
                    final EditProgressCallback progresscallback,
                    final EditCompleteCallback completeCallback
            )
    {
        final File cacheDir = context.getCacheDir();

        final VideoCommandInfo info = new VideoCommandInfo();
        info.completeCallback = completeCallback;
        info.progressCallback = progresscallback;
        info.showProgress = true;
        info.editCommand = EDITCOMMAND.VideoPeName;

        // Output is video_pe_name.mp4, or the first free numbered name after it.
        File newVideo = new File(cacheDir, "video_pe_name" + ".mp4");
        int i = 0;
        while (newVideo.exists()) {
            i++;
            newVideo = new File(cacheDir, "video_pe_name" + i + ".mp4");
        }
        info.destFilePath = newVideo.getAbsolutePath();



        // The second input is converted to argb and run through geq with expressions for r and a,
        // labelled [zork], then overlaid on the first input's video; no position is given, so
        // overlay uses its default of 0:0.
        final String[] strVideoPeName = new String[]{"-i", src, "-i", textImage,
                "-filter_complex",
                "[1:v]format=argb,geq=r='r(X,Y)':a='1*alpha(X,Y)'[zork];[0:v][zork]overlay",
                "-vcodec", "libx264",

                newVideo.getAbsolutePath()};


        // Frame count first, then queue, so progress shows a percentage of the source's frames.
        getFrameCount
                (
                        src,
                        new EditCompleteCallback() {
                            @Override
                            public void onComplete(Object value) {
                                info.frames = (int) value;
                                execFFmpegBinary(info, strVideoPeName);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
    }
}
