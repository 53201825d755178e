/*
 * Holds one conversion job's command, title, output paths and progress, and carries it between
 * processes as a Parcelable. The service changes the public fields as the job runs, and snapshot()
 * gives listeners a shallow copy that stays fixed.
 */
package tasks;

import android.os.Parcel;
import android.os.Parcelable;

import ffmpeg.OutputPathList;

/**
 * One ffmpeg command of the conversion queue and its state as the service runs it.
 */
public class ConvertTask implements Parcelable, Cloneable {

    public enum TaskStatus {PENDING, RUNNING, SUCCESS, FAIL, CANCEL, NO_LEFT_SPACE_ERROR}

    public String processId;
    /**
     * New tasks start PENDING; the field must not be null, because writeToParcel writes
     * status.name().
     */
    public TaskStatus status = TaskStatus.PENDING;
    public int durationMs;
    public int progressMs;
    public String title;
    public String outputPath;
    /** The command: ffmpeg's arguments with the output path(s). */
    public OutputPathList outputPaths;

    public ConvertTask(OutputPathList outputPaths, String outputPath, int durationMs, String title) {
        this.outputPaths = outputPaths;
        this.outputPath = outputPath;
        this.durationMs = durationMs;
        this.title = title;
    }

    /**
     * Reads the fields in the exact order that writeToParcel writes them; a change to one side
     * needs the same change to the other, or every later field is misread.
     */
    protected ConvertTask(Parcel in) {
        processId = in.readString();
        // The status travels by its enum name, and valueOf throws IllegalArgumentException for a
        // name the enum lacks.
        status = TaskStatus.valueOf(in.readString());
        durationMs = in.readInt();
        progressMs = in.readInt();
        title = in.readString();
        outputPath = in.readString();
        outputPaths = in.readParcelable(OutputPathList.class.getClassLoader());
    }

    /** A copy that listeners can keep while the service goes on changing the task. */
    public static ConvertTask snapshot(ConvertTask task) {
        // A null task gives null. The copy is shallow: the numbers, strings and status are copied,
        // but outputPaths is the same object as in the original.
        return task == null ? null : task.clone();
    }

    @Override
    public ConvertTask clone() {
        try {
            return (ConvertTask) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processId);
        dest.writeString(status.name());
        dest.writeInt(durationMs);
        dest.writeInt(progressMs);
        dest.writeString(title);
        dest.writeString(outputPath);
        dest.writeParcelable(outputPaths, flags);
    }

    public static final Creator<ConvertTask> CREATOR = new Creator<ConvertTask>() {
        @Override
        public ConvertTask createFromParcel(Parcel in) {
            return new ConvertTask(in);
        }

        @Override
        public ConvertTask[] newArray(int size) {
            return new ConvertTask[size];
        }
    };
}
