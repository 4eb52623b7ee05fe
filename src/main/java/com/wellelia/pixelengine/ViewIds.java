/*
 * Maps view names to fixed int identifiers in one final class of static fields. Most are
 * compile-time constants initialized in place; content and titlebar are blank finals set in the
 * static block, so callers read them from this class at run time rather than having them copied
 * in.
 */
package com.wellelia.pixelengine;

public final class ViewIds {
    /**
     * Values are not in name order: small holds the lowest, 2131034112, and loading_icon the
     * highest, 2131034143, and the 32 fields fill that range once each.
     */
    public static final int adview = 2131034138;
    public static final int com_facebook_login_activity_progress_bar = 2131034117;
    public static final int com_facebook_picker_activity_circle = 2131034116;
    public static final int com_facebook_picker_checkbox = 2131034119;
    public static final int com_facebook_picker_checkbox_stub = 2131034123;
    public static final int com_facebook_picker_divider = 2131034127;
    public static final int com_facebook_picker_done_button = 2131034126;
    public static final int com_facebook_picker_image = 2131034120;
    public static final int com_facebook_picker_list_section_header = 2131034124;
    public static final int com_facebook_picker_list_view = 2131034115;
    public static final int com_facebook_picker_profile_pic_stub = 2131034121;
    public static final int com_facebook_picker_row_activity_circle = 2131034118;
    public static final int com_facebook_picker_title = 2131034122;
    public static final int com_facebook_picker_title_bar = 2131034129;
    public static final int com_facebook_picker_title_bar_stub = 2131034128;
    public static final int com_facebook_picker_top_bar = 2131034125;
    public static final int com_facebook_placepickerfragment_search_box_stub = 2131034130;
    public static final int com_facebook_usersettingsfragment_login_button = 2131034135;
    public static final int com_facebook_usersettingsfragment_logo_image = 2131034133;
    public static final int com_facebook_usersettingsfragment_profile_name = 2131034134;
    /**
     * Blank final assigned in the static block, so it cannot serve as a switch case label.
     */
    public static final int content;
    public static final int large = 2131034114;
    public static final int loading_icon = 2131034143;
    public static final int mainview = 2131034139;
    public static final int myGlSurfaceView = 2131034136;
    public static final int normal = 2131034113;
    public static final int picker_subtitle = 2131034132;
    public static final int search_box = 2131034131;
    public static final int small = 2131034112;
    public static final int title = 2131034141;
    public static final int titlebar;
    public static final int webview = 2131034137;

    static {
        // Each blank final gets exactly one assignment here; dropping one fails compilation.
        content = 2131034142;
        titlebar = 2131034140;
    }
}
