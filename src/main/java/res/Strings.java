/*
 * Gathers the string ids that the picker and its dialogs use. Unlike the other res classes, which
 * read the resources library's R, these come from the app's own R class.
 */
package res;

/**
 * Abstract with no constructor of its own, so it only holds ids; the default constructor can run
 * only through a subclass.
 */
public abstract class Strings
{
    /**
     * Each field holds one string resource id.
     */
    public static final int delete_confirm_message = com.galvolix.videoaudiochanger.R.string.delete_confirm_message;
    public static final int delete_confirm_ok = com.galvolix.videoaudiochanger.R.string.delete_confirm_ok;
    public static final int delete_done_toast = com.galvolix.videoaudiochanger.R.string.delete_done_toast;
    public static final int deleting_progress = com.galvolix.videoaudiochanger.R.string.deleting_progress;
    public static final int dialog_cancel = com.galvolix.videoaudiochanger.R.string.dialog_cancel;
    public static final int tree_access_grant = com.galvolix.videoaudiochanger.R.string.tree_access_grant;
    public static final int tree_access_message = com.galvolix.videoaudiochanger.R.string.tree_access_message;
    /**
     * The Java name need not match the resource name in case or form: APP_NAME reads app_name and
     * listTab reads list_tab.
     */
    public static final int APP_NAME = com.galvolix.videoaudiochanger.R.string.app_name;
    /**
     * The four tab fields each read their own resource, so each tab's label can be changed
     * separately.
     */
    public static final int listTab = com.galvolix.videoaudiochanger.R.string.list_tab;
    public static final int gridTab = com.galvolix.videoaudiochanger.R.string.grid_tab;
    public static final int chooserTab = com.galvolix.videoaudiochanger.R.string.chooser_tab;
    public static final int captureTab = com.galvolix.videoaudiochanger.R.string.capture_tab;
    public static final int INFO_TITLE = com.galvolix.videoaudiochanger.R.string.info_title;
    public static final int INFO_MESSAGE = com.galvolix.videoaudiochanger.R.string.info_message;
    public static final int INFO_VIDEO = com.galvolix.videoaudiochanger.R.string.info_video;
    public static final int INFO_PHOTO = com.galvolix.videoaudiochanger.R.string.info_photo;
    public static final int SHOW_GRID = com.galvolix.videoaudiochanger.R.string.show_grid;
    public static final int SHOW_LIST = com.galvolix.videoaudiochanger.R.string.show_list;
    public static final int CHOOSE_TITLE = com.galvolix.videoaudiochanger.R.string.choose_title;
    public static final int PERMISSION_TITLE = com.galvolix.videoaudiochanger.R.string.permission_title;
    public static final int PERMISSION_MESSAGE = com.galvolix.videoaudiochanger.R.string.permission_message;
    /**
     * PERMISSION_DENIED and permission_denied below carry the same id, so either name yields the
     * same text.
     */
    public static final int PERMISSION_DENIED = com.galvolix.videoaudiochanger.R.string.permission_denied;
    public static final int permission_explanation = com.galvolix.videoaudiochanger.R.string.permission_explanation;
    public static final int permission_name = com.galvolix.videoaudiochanger.R.string.permission_name;
    public static final int permission_label = com.galvolix.videoaudiochanger.R.string.permission_label;
    public static final int permission_denied = com.galvolix.videoaudiochanger.R.string.permission_denied;
    public static final int CHOOSE_APP = com.galvolix.videoaudiochanger.R.string.choose_app;
    public static final int RECORD_AUDIO = com.galvolix.videoaudiochanger.R.string.record_audio;
    public static final int CAPTURE_VIDEO = com.galvolix.videoaudiochanger.R.string.capture_video;
    public static final int choose_file = com.galvolix.videoaudiochanger.R.string.choose_file;
    public static final int file_not_found = com.galvolix.videoaudiochanger.R.string.file_not_found;
    public static final int file_path_unavailable = com.galvolix.videoaudiochanger.R.string.file_path_unavailable;
    public static final int media_type_video = com.galvolix.videoaudiochanger.R.string.media_type_video;
    public static final int media_type_all = com.galvolix.videoaudiochanger.R.string.media_type_all;
    public static final int select_format = com.galvolix.videoaudiochanger.R.string.select_format;
    public static final int media_warning_title = com.galvolix.videoaudiochanger.R.string.media_warning_title;
    public static final int media_warning_message = com.galvolix.videoaudiochanger.R.string.media_warning_message;
}
