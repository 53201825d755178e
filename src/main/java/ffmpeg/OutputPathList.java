/*
 * Keeps the arguments of an ffmpeg command together with the indexes where its output paths sit,
 * so the outputs can be changed later without rebuilding the command. Builder appends arguments
 * and records an index each time setOutput adds a path. Editor copies a finished list, replaces
 * the outputs it selects and builds a new list. The list is Parcelable: it writes the arguments
 * and then the indexes, and CREATOR reads them back in that order.
 */
package ffmpeg;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The arguments of one ffmpeg command, without the executable, and the places among them that
 * hold its output path(s).
 */
public class OutputPathList implements Parcelable {

    private final ArrayList<String> args;
    /**
     * Indexes into args, in the order that setOutput was called.
     */
    private final int[] outputs;

    private OutputPathList(List<String> args, int[] outputs) {
        // The list and the array are copied, so later changes to the caller's list or array don't
        // reach this object; getArgs copies again on the way out.
        this.args = new ArrayList<>(args);
        this.outputs = outputs.clone();
    }

    /** The arguments in order, output path(s) included. */
    public List<String> getArgs() {
        return new ArrayList<>(args);
    }

    public Editor edit() {
        return new Editor(this);
    }

    public static class Builder {
        private final List<String> args = new ArrayList<>();
        private final List<Integer> outputs = new ArrayList<>();

        public Builder addArg(String arg) {
            args.add(arg);
            return this;
        }

        /** Adds "key value"; an option whose value is null is left out. */
        public Builder addOption(String key, String value) {
            if (value == null) return this;
            args.add(key);
            args.add(value);
            return this;
        }

        public Builder addOptions(Map options) {
            if (options == null) return this;
            for (Iterator it = options.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry) it.next();
                // Keys and values become text through String.valueOf. A null value drops the whole
                // option, key included.
                addOption(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            return this;
        }

        /** Appends an output path. */
        public Builder setOutput(String path) {
            // The index is taken before the add, so it is the path's own position: after "-i" and
            // "in.mp4", the next output is recorded at 2.
            outputs.add(args.size());
            args.add(path);
            return this;
        }

        public OutputPathList build() {
            int[] o = new int[outputs.size()];
            for (int i = 0; i < o.length; i++) o[i] = outputs.get(i);
            return new OutputPathList(args, o);
        }
    }

    /** Changes output paths of a copy: select(i).setPath(path), then build(). */
    public static class Editor {
        private final List<String> args;
        private final int[] outputs;
        /**
         * Starts at 0, so a setPath call with no select before it changes the first output.
         */
        private int selected;

        private Editor(OutputPathList list) {
            args = new ArrayList<>(list.args);
            outputs = list.outputs.clone();
        }

        public int size() {
            return outputs.length;
        }

        public Editor select(int index) {
            selected = index;
            return this;
        }

        public Editor setPath(String path) {
            // selected must be below size(), or the array read throws.
            args.set(outputs[selected], path);
            return this;
        }

        public OutputPathList build() {
            return new OutputPathList(args, outputs);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(args);
        dest.writeIntArray(outputs);
    }

    public static final Creator<OutputPathList> CREATOR = new Creator<OutputPathList>() {
        @Override
        public OutputPathList createFromParcel(Parcel in) {
            // Reads the fields in the order that writeToParcel wrote them: first the string list,
            // then the int array.
            return new OutputPathList(in.createStringArrayList(), in.createIntArray());
        }

        @Override
        public OutputPathList[] newArray(int size) {
            return new OutputPathList[size];
        }
    };
}
