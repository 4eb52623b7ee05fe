/*
 * Maps drawable names to fixed int identifiers in one final class of static fields. Most fields
 * are initialized in place, so they are compile-time constants that the compiler copies into any
 * class using them. homepage_promo, loading_animation and title_bar_bg are blank finals filled in
 * by the static block, so code reading them loads the field from this class once it is
 * initialized.
 */
package com.wellelia.pixelengine;

public final class DrawableIds {
    /**
     * The com_facebook_ values are consecutive in declaration order, running one apart from
     * 2130837518 here to 2130837548 for usersettingsfragment_background_gradient.
     */
    public static final int com_facebook_button_check = 2130837518;
    public static final int com_facebook_button_check_off = 2130837519;
    public static final int com_facebook_button_check_on = 2130837520;
    public static final int com_facebook_button_grey_focused = 2130837521;
    public static final int com_facebook_button_grey_normal = 2130837522;
    public static final int com_facebook_button_grey_pressed = 2130837523;
    public static final int com_facebook_close = 2130837524;
    public static final int com_facebook_icon = 2130837525;
    public static final int com_facebook_list_divider = 2130837526;
    public static final int com_facebook_list_section_header_background = 2130837527;
    public static final int com_facebook_loginbutton_blue = 2130837528;
    public static final int com_facebook_loginbutton_blue_focused = 2130837529;
    public static final int com_facebook_loginbutton_blue_normal = 2130837530;
    public static final int com_facebook_loginbutton_blue_pressed = 2130837531;
    public static final int com_facebook_loginbutton_silver = 2130837532;
    public static final int com_facebook_logo = 2130837533;
    public static final int com_facebook_picker_item_background = 2130837534;
    public static final int com_facebook_picker_list_focused = 2130837535;
    public static final int com_facebook_picker_list_longpressed = 2130837536;
    public static final int com_facebook_picker_list_pressed = 2130837537;
    public static final int com_facebook_picker_list_selector = 2130837538;
    public static final int com_facebook_picker_list_selector_background_transition = 2130837539;
    public static final int com_facebook_picker_list_selector_disabled = 2130837540;
    public static final int com_facebook_picker_top_button = 2130837541;
    public static final int com_facebook_place_default_icon = 2130837542;
    public static final int com_facebook_profile_default_icon = 2130837543;
    public static final int com_facebook_profile_picture_blank_portrait = 2130837544;
    public static final int com_facebook_profile_picture_blank_square = 2130837545;
    public static final int com_facebook_top_background = 2130837546;
    public static final int com_facebook_top_button = 2130837547;
    public static final int com_facebook_usersettingsfragment_background_gradient = 2130837548;
    /**
     * Blank final with no initializer, so its value is not a constant expression and cannot be
     * used as a switch case label; it is assigned in the static block.
     */
    public static final int homepage_promo;
    public static final int icon = 2130837567;
    public static final int loading_animation;
    /**
     * The eight loadscreen_loading frames take consecutive values, 2130837585 through 2130837592,
     * so frame n equals loadscreen_loading1 plus n minus 1.
     */
    public static final int loadscreen_loading1 = 2130837585;
    public static final int loadscreen_loading2 = 2130837586;
    public static final int loadscreen_loading3 = 2130837587;
    public static final int loadscreen_loading4 = 2130837588;
    public static final int loadscreen_loading5 = 2130837589;
    public static final int loadscreen_loading6 = 2130837590;
    public static final int loadscreen_loading7 = 2130837591;
    public static final int loadscreen_loading8 = 2130837592;
    public static final int promobar = 2130837636;
    public static final int promotoggle = 2130837637;
    public static final int promotoggledown = 2130837638;
    public static final int promotoggledown_hd = 2130837639;
    public static final int promotoggleup = 2130837640;
    public static final int promotoggleup_hd = 2130837641;
    public static final int title_bar_bg;
    public static final int whitescreen = 2130837670;

    static {
        // Each blank final must be assigned exactly once before class initialization ends;
        // dropping one of these lines fails compilation.
        homepage_promo = 2130837564;
        loading_animation = 2130837584;
        title_bar_bg = 2130837664;
    }
}
