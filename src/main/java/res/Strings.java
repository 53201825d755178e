package res;

/** The picker's string resources, each field one R id. */
public abstract class Strings
{
    public static final int APP_NAME = com.galvolix.resources.videoConverter.R.string.app_name;
    public static final int listTab = com.galvolix.resources.videoConverter.R.string.list_tab;
    public static final int gridTab = com.galvolix.resources.videoConverter.R.string.grid_tab;
    public static final int chooserTab = com.galvolix.resources.videoConverter.R.string.chooser_tab;
    public static final int captureTab = com.galvolix.resources.videoConverter.R.string.capture_tab;
    public static final int INFO_TITLE = com.galvolix.resources.videoConverter.R.string.info_title;
    public static final int INFO_MESSAGE = com.galvolix.resources.videoConverter.R.string.info_message;
    public static final int INFO_VIDEO = com.galvolix.resources.videoConverter.R.string.info_video;
    public static final int INFO_PHOTO = com.galvolix.resources.videoConverter.R.string.info_photo;
    public static final int SHOW_GRID = com.galvolix.resources.videoConverter.R.string.show_grid;
    public static final int SHOW_LIST = com.galvolix.resources.videoConverter.R.string.show_list;
    public static final int CHOOSE_TITLE = com.galvolix.resources.videoConverter.R.string.choose_title;
    public static final int PERMISSION_TITLE = com.galvolix.resources.videoConverter.R.string.permission_title;
    public static final int PERMISSION_MESSAGE = com.galvolix.resources.videoConverter.R.string.permission_message;
    public static final int PERMISSION_DENIED = com.galvolix.resources.videoConverter.R.string.permission_denied;
    public static final int permission_explanation = com.galvolix.resources.videoConverter.R.string.permission_explanation;
    public static final int permission_name = com.galvolix.resources.videoConverter.R.string.permission_name;
    public static final int permission_label = com.galvolix.resources.videoConverter.R.string.permission_label;
    public static final int permission_denied = com.galvolix.resources.videoConverter.R.string.permission_denied;
    public static final int CHOOSE_APP = com.galvolix.resources.videoConverter.R.string.choose_app;
    public static final int RECORD_AUDIO = com.galvolix.resources.videoConverter.R.string.record_audio;
    public static final int CAPTURE_VIDEO = com.galvolix.resources.videoConverter.R.string.capture_video;
    public static final int choose_file = com.galvolix.resources.videoConverter.R.string.choose_file;
    public static final int file_not_found = com.galvolix.resources.videoConverter.R.string.file_not_found;
    public static final int file_path_unavailable = com.galvolix.resources.videoConverter.R.string.file_path_unavailable;
    public static final int media_type_video = com.galvolix.resources.videoConverter.R.string.media_type_video;
    public static final int media_type_all = com.galvolix.resources.videoConverter.R.string.media_type_all;
    public static final int select_format = com.galvolix.resources.videoConverter.R.string.select_format;
    public static final int media_warning_title = com.galvolix.resources.videoConverter.R.string.media_warning_title;
    public static final int media_warning_message = com.galvolix.resources.videoConverter.R.string.media_warning_message;

    public Strings()
    {
    }
}
