package tasks;

import android.os.Parcel;

import ffmpeg.OutputPathList;

/**
 * A task whose output the service may move into the media store's folder under scoped storage:
 * the source file decides the folder (video, audio or picture) and fileName names the output
 * there.
 */
public class FileConvertTask extends ConvertTask {

    public String sourcePath;
    public String fileName;

    public FileConvertTask(OutputPathList outputPaths, String outputPath, int durationMs, String title, String sourcePath, String fileName) {
        super(outputPaths, outputPath, durationMs, title);
        this.sourcePath = sourcePath;
        this.fileName = fileName;
    }

    /**
     * Reads after super's fields, in the order writeToParcel writes them.
     */
    protected FileConvertTask(Parcel in) {
        super(in);
        sourcePath = in.readString();
        fileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sourcePath);
        dest.writeString(fileName);
    }

    /**
     * Needs its own CREATOR; without it the inherited one would rebuild a plain ConvertTask and
     * drop sourcePath and fileName.
     */
    public static final Creator<FileConvertTask> CREATOR = new Creator<FileConvertTask>() {
        @Override
        public FileConvertTask createFromParcel(Parcel in) {
            return new FileConvertTask(in);
        }

        @Override
        public FileConvertTask[] newArray(int size) {
            return new FileConvertTask[size];
        }
    };
}
