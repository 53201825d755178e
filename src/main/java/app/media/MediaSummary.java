/*
 * Builds a lightweight record of one media file from a ProbeInfo: path, display title, duration,
 * file size and several text fields. Only the file path, display title and duration have getters
 * in this class.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;

import files.FileUriHelper;
import ffmpeg.ProbeInfo;
import app.ui.ExternalLinkUtils;

import java.io.File;

public class MediaSummary
{

    public MediaSummary()
    {
    }

    /**
     * Returns null for null metadata. Values are routed as follows: bitrate via setEncoder into
     * encoder, title via setMimeType into mimeType, codec via setBitrate into resolution, source
     * via setResolution into name, language via setName into source, and the trimmed extension via
     * setRotation into rotation.
     */
    public static MediaSummary create(Context context, ProbeInfo metadata)
    {
        MediaSummary mediasummary;
        String s;
        if (metadata == null)
        {
            return null;
        }
        mediasummary = new MediaSummary();
        mediasummary.setFilePath(metadata.path);
        mediasummary.setDisplayTitle(ExternalLinkUtils.resolveTitle(context, metadata.path));
        mediasummary.setDuration(metadata.duration);
        mediasummary.setEncoder(metadata.bitrate);
        mediasummary.setMimeType(metadata.title);
        mediasummary.setDuration(metadata.duration);
        mediasummary.setBitrate(metadata.codec);
        mediasummary.setResolution(metadata.source);
        mediasummary.setName(metadata.language);
        s = FileUriHelper.getExtension(metadata.path);
        // As in MediaInfo.create, an extension longer than one character loses its first character
        // before it is stored.
        if (!TextUtils.isEmpty(s) && s.length() > 1)
        {
            s = s.substring(1);
        }
        mediasummary.setRotation(s);
        // File.length gives 0 for a missing or unreadable path.
        mediasummary.setFileSize((new File(metadata.path)).length());
        return mediasummary;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public String getDisplayTitle()
    {
        return displayTitle;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setFilePath(String s)
    {
        filePath = s;
    }

    public void setDisplayTitle(String s)
    {
        displayTitle = s;
    }

    public void setDuration(long l)
    {
        duration = l;
    }

    /**
     * Only null is replaced by "" here; the literal "null" is kept. setMimeType and setBitrate
     * behave the same way.
     */
    public void setEncoder(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        encoder = s1;
    }

    /**
     * Writes into name after mapping null and "null" in any case to "".
     */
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
        name = s1;
    }

    /**
     * Writes into source, with the same mapping of null and "null" to "".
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
        source = s1;
    }

    public void setRotation(String s)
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
        rotation = s1;
    }

    public void setMimeType(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        mimeType = s1;
    }

    public void setFileSize(long l)
    {
        fileSize = l;
    }

    /**
     * Writes into resolution; only null becomes "".
     */
    public void setBitrate(String s)
    {
        String s1 = s;
        if (s == null)
        {
            s1 = "";
        }
        resolution = s1;
    }

    private String encoder;
    private String filePath;
    private long fileSize;
    private String displayTitle;
    private String mimeType;
    private String name;
    private String resolution;
    private String rotation;
    private String source;
    private long duration;
}
