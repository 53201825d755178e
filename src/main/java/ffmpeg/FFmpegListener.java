package ffmpeg;

/** What FFmpegShell.run reports of one ffmpeg run, on the thread that runs it. */
public interface FFmpegListener {
    /**
     * Called before any output is read. Destroying the process ends the run early.
     */
    void onStarted(Process process);

    /** Each line ffmpeg writes (its log and progress lines). */
    void onLine(String line);

    /**
     * ffmpeg's exit code, after all of its output was read.
     */
    void onExit(int code);
}
