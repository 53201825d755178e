/*
 * Holds descriptive metadata about one media file and carries it between Android components as a
 * Parcelable. create fills an instance from a ProbeInfo and cleans text through the setters, where
 * null or the literal "null" become "". It also normalises rotation and swaps the resolution for
 * rotated video. setResolution recomputes orientation on every call, so orientation only matches
 * resolution when resolution is set through it. The Parcel constructor and writeToParcel must keep
 * their fields in the same order.
 */
package app.media;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import files.FileUriHelper;
import ffmpeg.ProbeInfo;
import app.ui.ExternalLinkUtils;

import java.io.File;
import java.util.Locale;

public class MediaInfo
    implements Parcelable
{

    public MediaInfo()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and any non-zero byte reads as
     * true. orientation is not part of the parcel, so it stays null after unparcelling.
     */
    protected MediaInfo(Parcel parcel)
    {
        name = parcel.readString();
        title = parcel.readString();
        extension = parcel.readString();
        codec = parcel.readString();
        resolution = parcel.readString();
        mimeType = parcel.readString();
        bitrate = parcel.readString();
        language = parcel.readString();
        encoder = parcel.readString();
        rotation = parcel.readInt();
        hasAudio = parcel.readByte() != 0;
        displayTitle = parcel.readString();
        duration = parcel.readLong();
        fileSize = parcel.readLong();
        width = parcel.readInt();
        filePath = parcel.readString();
        modifiedDate = parcel.readString();
        valid = parcel.readByte() != 0;
        source = parcel.readString();
    }

    // Swaps width and height of a "WxH" size when the rotation is not 0 or 180 degrees.
    protected static String formatRotatedSize(String s, int i)
    {
        int j;
        // Java's % keeps the sign of the dividend, so negative angles are shifted up by 360; for
        // example, -90 gives 270.
        if (i >= 0)
        {
            j = i % 360;
        } else
        {
            j = i % 360 + 360;
        }
        // For 90 or 270 degrees the size is rewritten with the parsed y before x. A size parsed as
        // x 1920 and y 1080 becomes "1080x1920".
        if (j != 0 && j != 180)
        {
            Point point = com.galvolix.audiovideoconfig.AVConfigHelper.parseResolution(s);
            if (point == null)
            {
                // A size that AVConfigHelper cannot parse is returned unchanged.
                return s;
            }
            // Locale.US keeps the digits in ASCII whatever the device locale is.
            s = String.format(Locale.US, "%dx%d", new Object[] {
                Integer.valueOf(point.y), Integer.valueOf(point.x)
            });
        }
        return s;
    }

    // Derives the orientation from the "WxH" resolution; invalid sizes count as landscape.
    private Orientation parseOrientation()
    {
        // Also normalises the stored resolution as a side effect: null becomes "", and only the
        // lower-cased text before the first space is kept. For example, "1920X1080 SAR" becomes
        // "1920x1080".
        if (resolution == null)
        {
            resolution = "";
        }
        String s = resolution.toLowerCase().split(" ")[0];
        resolution = s;
        int i;
        int j;
        if (s != null)
        {
            String as[] = s.split("x");
            // Anything other than exactly two parts, such as "" or "1920", leaves both sides at
            // -1, which falls through to SQUARE below.
            if (as.length == 2)
            {
                try
                {
                    i = Integer.parseInt(as[0]);
                    j = Integer.parseInt(as[1]);
                    // Zero or negative sides, and non-numeric parts caught below, give LANDSCAPE.
                    if (i <= 0 || j <= 0)
                    {
                        return Orientation.LANDSCAPE;
                    }
                }
                catch (NumberFormatException numberformatexception)
                {
                    return Orientation.LANDSCAPE;
                }
            } else
            {
                i = -1;
                j = -1;
            }
        } else
        {
            i = -1;
            j = -1;
        }
        // A width smaller than the height is portrait, as in 1080x1920; equal sides are square; a
        // wider size is landscape.
        if (i < j)
        {
            return Orientation.PORTRAIT;
        }
        if (i == j)
        {
            return Orientation.SQUARE;
        }
        return Orientation.LANDSCAPE;
    }

    /**
     * Returns null for null metadata. Otherwise each ProbeInfo string passes through its setter's
     * null handling.
     */
    public static MediaInfo create(Context context, ProbeInfo metadata)
    {
        if (metadata == null)
        {
            return null;
        }
        MediaInfo mediainfo;
        String s;
        mediainfo = new MediaInfo();
        mediainfo.setFilePath(metadata.path);
        // The display title is whatever ExternalLinkUtils.resolveTitle returns for the path.
        mediainfo.setDisplayTitle(ExternalLinkUtils.resolveTitle(context, metadata.path));
        mediainfo.setDuration(metadata.duration);
        mediainfo.setBitrate(metadata.bitrate);
        mediainfo.setTitle(metadata.title);
        mediainfo.setDuration(metadata.duration);
        mediainfo.setCodec(metadata.codec);
        mediainfo.setMimeType(metadata.mimeType);
        mediainfo.setEncoder(metadata.encoder);
        mediainfo.setSource(metadata.source);
        mediainfo.setLanguage(metadata.language);
        mediainfo.setName(metadata.name);
        s = FileUriHelper.getExtension(metadata.path);
        // A non-empty extension longer than one character loses its first character, so ".mp4"
        // becomes "mp4". Empty or one-character results are kept as they are, and setExtension
        // maps null to "".
        if (!TextUtils.isEmpty(s) && s.length() > 1)
        {
            s = s.substring(1);
        }
        mediainfo.setExtension(s);
        // Rotation must be set before the resolution, because formatRotatedSize reads the
        // normalised angle back through getRotation.
        mediainfo.setRotation(metadata.rotation);
        mediainfo.setResolution(formatRotatedSize(metadata.resolution, mediainfo.getRotation()));
        // File.length returns 0 when the path does not exist or cannot be read, so a missing file
        // gives size 0 rather than an error.
        mediainfo.setFileSize((new File(metadata.path)).length());
        mediainfo.setHasAudio(metadata.hasAudio());
        return mediainfo;
    }

    /**
     * Nothing with file descriptors is written, so no special content flags are reported.
     */
    public int describeContents()
    {
        return 0;
    }

    public int getRotation()
    {
        return rotation;
    }

    /**
     * Null and "null" in any letter case are stored as "", so the field is never null after this
     * call. setTitle through setSource apply the same rule.
     */
    public void setName(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        else
        {
            s1 = s;
            if (s.equalsIgnoreCase("null"))
            {
                s1 = "";
            }
        }
        name = s1;
    }

    public void setTitle(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        else
        {
            s1 = s;
            if (s.equalsIgnoreCase("null"))
            {
                s1 = "";
            }
        }
        title = s1;
    }

    public void setExtension(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        else
        {
            s1 = s;
            if (s.equalsIgnoreCase("null"))
            {
                s1 = "";
            }
        }
        extension = s1;
    }

    public void setCodec(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        else
        {
            s1 = s;
            if (s.equalsIgnoreCase("null"))
            {
                s1 = "";
            }
        }
        codec = s1;
    }

    public void setResolution(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        else
        {
            s1 = s;
            if (s.equalsIgnoreCase("null"))
            {
                s1 = "";
            }
        }
        resolution = s1;
        // Orientation is recomputed from the cleaned value. That step may also cut the stored
        // resolution down to its first lower-case token.
        orientation = parseOrientation();
    }

    public void setMimeType(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        else
        {
            s1 = s;
            if (s.equalsIgnoreCase("null"))
            {
                s1 = "";
            }
        }
        mimeType = s1;
    }

    public void setDuration(long l)
    {
        duration = l;
    }

    public void setBitrate(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        else
        {
            s1 = s;
            if (s.equalsIgnoreCase("null"))
            {
                s1 = "";
            }
        }
        bitrate = s1;
    }

    public void setLanguage(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        else
        {
            s1 = s;
            if (s.equalsIgnoreCase("null"))
            {
                s1 = "";
            }
        }
        language = s1;
    }

    public void setEncoder(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        else
        {
            s1 = s;
            if (s.equalsIgnoreCase("null"))
            {
                s1 = "";
            }
        }
        encoder = s1;
    }

    public void setSource(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        else
        {
            s1 = s;
            if (s.equalsIgnoreCase("null"))
            {
                s1 = "";
            }
        }
        source = s1;
    }

    /**
     * Parses a degree string and folds it into 0 to 359, so "-90" gives 270 and "450" gives 90.
     * Null or non-numeric input throws NumberFormatException inside and sets 0.
     */
    public void setRotation(String s)
    {
        try
        {
            int i = Integer.parseInt(s);
            rotation = i;
            rotation = (i % 360 + 360) % 360;
            return;
        }
        catch (NumberFormatException numberformatexception)
        {
            rotation = 0;
        }
    }

    public void setHasAudio(boolean flag)
    {
        hasAudio = flag;
    }

    /**
     * The display title and file path are stored as given, null included, unlike the cleaned text
     * setters.
     */
    public void setDisplayTitle(String s)
    {
        displayTitle = s;
    }

    public void setFilePath(String s)
    {
        filePath = s;
    }

    public void setFileSize(long l)
    {
        fileSize = l;
    }

    public boolean hasAudio()
    {
        return hasAudio;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public String getName()
    {
        return name;
    }

    public String getTitle()
    {
        return title;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public String getExtension()
    {
        return extension;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public String getResolution()
    {
        return resolution;
    }

    public long getDuration()
    {
        return duration;
    }

    public String getDisplayTitle()
    {
        return displayTitle;
    }

    /**
     * The field order here defines the parcel format and must match the Parcel constructor;
     * orientation is not written.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(name);
        parcel.writeString(title);
        parcel.writeString(extension);
        parcel.writeString(codec);
        parcel.writeString(resolution);
        parcel.writeString(mimeType);
        parcel.writeString(bitrate);
        parcel.writeString(language);
        parcel.writeString(encoder);
        parcel.writeInt(rotation);
        // Booleans are written as a single byte, 1 for true and 0 for false, to match the != 0
        // test on read.
        byte byte0;
        if (hasAudio)
        {
            byte0 = 1;
        } else
        {
            byte0 = 0;
        }
        parcel.writeByte(byte0);
        parcel.writeString(displayTitle);
        parcel.writeLong(duration);
        parcel.writeLong(fileSize);
        parcel.writeInt(width);
        parcel.writeString(filePath);
        parcel.writeString(modifiedDate);
        if (valid)
        {
            byte0 = 1;
        } else
        {
            byte0 = 0;
        }
        parcel.writeByte(byte0);
        parcel.writeString(source);
    }

    /**
     * Required by Parcelable so Android can rebuild instances through the Parcel constructor and
     * allocate typed arrays.
     */
    public static final android.os.Parcelable.Creator CREATOR = new android.os.Parcelable.Creator() {

        public MediaInfo createFromParcel(Parcel parcel)
        {
            return new MediaInfo(parcel);
        }

        public MediaInfo[] newArray(int i)
        {
            return new MediaInfo[i];
        }

    };
    /**
     * Derived from resolution inside setResolution.
     */
    private Orientation orientation;
    private String bitrate;
    private String codec;
    private long duration;
    private String encoder;
    private String extension;
    private String filePath;
    private long fileSize;
    private boolean hasAudio;
    private String language;
    private String mimeType;
    private String modifiedDate;
    private String name;
    /**
     * Held in degrees from 0 to 359 when set through setRotation.
     */
    private int rotation;
    private String resolution;
    private String source;
    private String displayTitle;
    private String title;
    private boolean valid;
    private int width;

    /**
     * Result of parseOrientation, where unparsable sizes lead to either LANDSCAPE or SQUARE, as
     * traced there.
     */
    public enum Orientation
    {
        LANDSCAPE,
        PORTRAIT,
        SQUARE
    }
}
