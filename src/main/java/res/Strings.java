package res;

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
}
