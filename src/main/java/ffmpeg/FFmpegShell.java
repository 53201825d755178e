package ffmpeg;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.AppSettings;
import utils.FfmpegSetup;

/**
 * Runs the ffmpeg executable that AppSettings.ffmpegPath names, in its working folder of the app
 * cache (FfmpegSetup).
 */
public class FFmpegShell {

    private final File workDir;
    private final File tempDir;

    private FFmpegShell(File workDir, File tempDir) {
        this.workDir = workDir;
        this.tempDir = tempDir;
    }

    /** Throws when the ffmpeg executable can't be run. */
    public static FFmpegShell create(Context context) throws IOException, InterruptedException {
        FFmpegShell shell = new FFmpegShell(FfmpegSetup.getCacheDir(context), FfmpegSetup.getTempDir(context));
        // "-version" only proves that the executable runs. Its output is read to the end before
        // waitFor, so a full pipe can't stall it.
        Process p = shell.start(Collections.singletonList("-version"));
        readLines(p, null);
        if (p.waitFor() != 0) throw new IOException(AppSettings.ffmpegPath + " -version exited " + p.exitValue());
        return shell;
    }

    private Process start(List<String> args) throws IOException {
        // The folders are made on every start, because the cache may have been cleared since the
        // last run.
        workDir.mkdirs();
        tempDir.mkdirs();
        List<String> command = new ArrayList<>();
        command.add(AppSettings.ffmpegPath);
        command.addAll(args);
        // stderr is merged into stdout, so ffmpeg's log and progress lines reach onLine through
        // the one reader.
        ProcessBuilder pb = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true);
        // ffmpeg's temporary files go into the app's temp folder.
        pb.environment().put("TMPDIR", tempDir.getPath());
        Process p = pb.start();
        // Closing stdin gives ffmpeg end of input at once, so it never waits for key presses.
        p.getOutputStream().close();
        return p;
    }

    /** Runs one command and blocks until ffmpeg exits; ffmpeg's '\r'-ended progress lines count as lines. */
    public void run(OutputPathList commands, FFmpegListener listener) throws IOException, InterruptedException {
        Process p = start(commands.getArgs());
        listener.onStarted(p);
        // All output is drained before waitFor. A process blocked on a full pipe would otherwise
        // never exit.
        readLines(p, listener);
        listener.onExit(p.waitFor());
    }

    private static void readLines(Process p, FFmpegListener listener) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; )
                if (listener != null) listener.onLine(line);
        } catch (IOException ignored) {
            // the stream closes when the process is destroyed
        }
    }
}
