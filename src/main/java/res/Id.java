/*
 * Maps the view and action ids the picker looks up to ids of the resources library. Several names
 * share one id, so code that finds a view by either name gets the same view, and a layout needs to
 * declare only the one id.
 */
package res;

/** The picker's id resources, each field one R id. */
public abstract class Id
{
    public static final int tabStrip = com.galvolix.resources.videoConverter.R.id.tabStrip;
    public static final int viewPager = com.galvolix.resources.videoConverter.R.id.viewPager;
    public static final int bannerContainer = com.galvolix.resources.videoConverter.R.id.bannerContainer;
    public static final int search_box = com.galvolix.resources.videoConverter.R.id.search_box;
    public static final int swipe_refresh = com.galvolix.resources.videoConverter.R.id.swipe_refresh;
    public static final int recycler_view = com.galvolix.resources.videoConverter.R.id.recycler_view;
    /**
     * media_list and recycler_view are one id, so a lookup by either finds the same list view.
     */
    public static final int media_list = com.galvolix.resources.videoConverter.R.id.recycler_view;
    public static final int fast_scroller = com.galvolix.resources.videoConverter.R.id.fast_scroller;
    public static final int empty_layout = com.galvolix.resources.videoConverter.R.id.empty_layout;
    /**
     * loading_view shares empty_layout's id, so the loading state and the empty state address the
     * same view.
     */
    public static final int loading_view = com.galvolix.resources.videoConverter.R.id.empty_layout;
    public static final int empty_view = com.galvolix.resources.videoConverter.R.id.empty_view;
    public static final int thumbnail = com.galvolix.resources.videoConverter.R.id.thumbnail;
    public static final int check_area = com.galvolix.resources.videoConverter.R.id.check_area;
    public static final int check_icon = com.galvolix.resources.videoConverter.R.id.check_icon;
    public static final int name = com.galvolix.resources.videoConverter.R.id.name;
    public static final int date = com.galvolix.resources.videoConverter.R.id.date;
    public static final int size = com.galvolix.resources.videoConverter.R.id.size;
    public static final int selected_overlay = com.galvolix.resources.videoConverter.R.id.selected_overlay;
    /**
     * selected_mark shares selected_overlay's id, so both names find one overlay view.
     */
    public static final int selected_mark = com.galvolix.resources.videoConverter.R.id.selected_overlay;
    public static final int action_display_mode = com.galvolix.resources.videoConverter.R.id.action_display_mode;
    public static final int action_choice = com.galvolix.resources.videoConverter.R.id.action_choice;
    public static final int action_info = com.galvolix.resources.videoConverter.R.id.action_info;
    public static final int action_done = com.galvolix.resources.videoConverter.R.id.action_done;
    public static final int action_pick = com.galvolix.resources.videoConverter.R.id.action_pick;
    public static final int chooser_container = com.galvolix.resources.videoConverter.R.id.chooser_container;
    public static final int chooser_label = com.galvolix.resources.videoConverter.R.id.chooser_label;
    public static final int capture_button = com.galvolix.resources.videoConverter.R.id.capture_button;
    public static final int capture_label = com.galvolix.resources.videoConverter.R.id.capture_label;
    public static final int capture_icon = com.galvolix.resources.videoConverter.R.id.capture_icon;

    /**
     * The class is abstract and every field is static, so the ids are read without an instance;
     * this constructor runs only through a subclass.
     */
    public Id()
    {
    }
}
