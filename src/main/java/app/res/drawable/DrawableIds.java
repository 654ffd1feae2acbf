/*
 * Holds named int identifiers for drawable resources as public static final fields, so callers can
 * pass a name instead of a raw number. Most fields get their value in the declaration, which makes
 * them compile-time constants that javac copies into each caller's code. Seven are blank finals
 * assigned in the static initializer at the end, so they are read from this class at run time and
 * hold their values only after the class is initialized. Values rise strictly in declaration
 * order, which follows the alphabetical order of the names.
 */
package app.res.drawable;

/**
 * Drawable resource ids.
 */

public final class DrawableIds {

  /**
   * The lowest value in the class; each following abc_ field adds one, so
   * abc_btn_borderless_material at 2131231150 is two steps above this one.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131231148;

  public static final int abc_action_bar_item_background_material = 2131231149;

  public static final int abc_btn_borderless_material = 2131231150;

  public static final int abc_btn_check_material = 2131231151;

  public static final int abc_btn_check_material_anim = 2131231152;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131231153;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131231154;

  public static final int abc_btn_colored_material = 2131231155;

  public static final int abc_btn_default_mtrl_shape = 2131231156;

  public static final int abc_btn_radio_material = 2131231157;

  public static final int abc_btn_radio_material_anim = 2131231158;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131231159;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131231160;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231161;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231162;

  public static final int abc_cab_background_internal_bg = 2131231163;

  public static final int abc_cab_background_top_material = 2131231164;

  public static final int abc_cab_background_top_mtrl_alpha = 2131231165;

  public static final int abc_control_background_material = 2131231166;

  public static final int abc_dialog_material_background = 2131231167;

  public static final int abc_edit_text_material = 2131231168;

  public static final int abc_ic_ab_back_material = 2131231169;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131231170;

  public static final int abc_ic_clear_material = 2131231171;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231172;

  public static final int abc_ic_go_search_api_material = 2131231173;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231174;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131231175;

  public static final int abc_ic_menu_overflow_material = 2131231176;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231177;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231178;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131231179;

  public static final int abc_ic_search_api_material = 2131231180;

  public static final int abc_ic_voice_search_api_material = 2131231181;

  public static final int abc_item_background_holo_dark = 2131231182;

  public static final int abc_item_background_holo_light = 2131231183;

  public static final int abc_list_divider_material = 2131231184;

  public static final int abc_list_divider_mtrl_alpha = 2131231185;

  public static final int abc_list_focused_holo = 2131231186;

  public static final int abc_list_longpressed_holo = 2131231187;

  public static final int abc_list_pressed_holo_dark = 2131231188;

  public static final int abc_list_pressed_holo_light = 2131231189;

  public static final int abc_list_selector_background_transition_holo_dark = 2131231190;

  public static final int abc_list_selector_background_transition_holo_light = 2131231191;

  public static final int abc_list_selector_disabled_holo_dark = 2131231192;

  public static final int abc_list_selector_disabled_holo_light = 2131231193;

  public static final int abc_list_selector_holo_dark = 2131231194;

  public static final int abc_list_selector_holo_light = 2131231195;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231196;

  public static final int abc_popup_background_mtrl_mult = 2131231197;

  public static final int abc_ratingbar_indicator_material = 2131231198;

  public static final int abc_ratingbar_material = 2131231199;

  public static final int abc_ratingbar_small_material = 2131231200;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131231201;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231202;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231203;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131231204;

  public static final int abc_scrubber_track_mtrl_alpha = 2131231205;

  public static final int abc_seekbar_thumb_material = 2131231206;

  public static final int abc_seekbar_tick_mark_material = 2131231207;

  public static final int abc_seekbar_track_material = 2131231208;

  public static final int abc_spinner_mtrl_am_alpha = 2131231209;

  public static final int abc_spinner_textfield_background_material = 2131231210;

  /**
   * The sequence jumps from 2131231210 to 2131231213 here, so two numbers in between belong to no
   * field in this class; code must not assume that every integer in the range names a drawable.
   */
  public static final int abc_switch_thumb_material = 2131231213;

  public static final int abc_switch_track_mtrl_alpha = 2131231214;

  public static final int abc_tab_indicator_material = 2131231215;

  public static final int abc_tab_indicator_mtrl_alpha = 2131231216;

  public static final int abc_text_cursor_material = 2131231217;

  /**
   * Another gap: abc_text_cursor_material is 2131231217 and this field is 2131231221, skipping
   * three numbers.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131231221;

  public static final int abc_textfield_default_mtrl_alpha = 2131231222;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131231223;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131231224;

  public static final int abc_textfield_search_material = 2131231225;

  public static final int abc_vector_test = 2131231226;

  /**
   * The avd_ names start a new run after a gap from abc_vector_test at 2131231226.
   */
  public static final int avd_hide_password = 2131231236;

  public static final int avd_show_password = 2131231237;

  /**
   * The btn_ group uses eight consecutive values, 2131231325 through 2131231332, ending at
   * btn_radio_on_to_off_mtrl_animation.
   */
  public static final int btn_checkbox_checked_mtrl = 2131231325;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231326;

  public static final int btn_checkbox_unchecked_mtrl = 2131231327;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231328;

  public static final int btn_radio_off_mtrl = 2131231329;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131231330;

  public static final int btn_radio_on_mtrl = 2131231331;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131231332;

  public static final int design_fab_background = 2131231566;

  public static final int design_ic_visibility = 2131231567;

  public static final int design_ic_visibility_off = 2131231568;

  /**
   * A blank final with no initializer here; it receives 2131231569 in the static block, which
   * places it between design_ic_visibility_off at 2131231568 and design_snackbar_background at
   * 2131231570. Because it is not a constant variable, it cannot serve as a case label in a switch
   * statement, unlike the neighbouring fields.
   */
  public static final int design_password_eye;

  public static final int design_snackbar_background = 2131231570;

  public static final int ic_clock_black_24dp = 2131231687;

  public static final int ic_keyboard_black_24dp = 2131231750;

  public static final int ic_mtrl_checked_circle = 2131231795;

  public static final int ic_mtrl_chip_checked_black = 2131231796;

  public static final int ic_mtrl_chip_checked_circle = 2131231797;

  public static final int ic_mtrl_chip_close_circle = 2131231798;

  public static final int material_cursor_drawable = 2131232018;

  /**
   * Blank final assigned 2131232019 in the static block, one above material_cursor_drawable at
   * 2131232018.
   */
  public static final int material_ic_calendar_black_24dp;

  public static final int material_ic_clear_black_24dp = 2131232020;

  /**
   * Blank final assigned 2131232021 in the static block, filling the slot between 2131232020 and
   * 2131232022.
   */
  public static final int material_ic_edit_black_24dp;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232022;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131232023;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131232024;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232025;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131232026;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131232027;

  public static final int mtrl_dialog_background = 2131232028;

  /**
   * Blank final assigned 2131232029 in the static block; like the other blank finals, reading it
   * from another class triggers initialization of this class if that has not yet happened.
   */
  public static final int mtrl_dropdown_arrow;

  public static final int mtrl_ic_arrow_drop_down = 2131232030;

  public static final int mtrl_ic_arrow_drop_up = 2131232031;

  /**
   * Blank final assigned 2131232032, between mtrl_ic_arrow_drop_up at 2131232031 and mtrl_ic_error
   * at 2131232033.
   */
  public static final int mtrl_ic_cancel;

  public static final int mtrl_ic_error = 2131232033;

  /**
   * Blank final assigned 2131232034 in the static block, just below mtrl_popupmenu_background at
   * 2131232035.
   */
  public static final int mtrl_navigation_bar_item_background;

  public static final int mtrl_popupmenu_background = 2131232035;

  public static final int mtrl_popupmenu_background_dark = 2131232036;

  public static final int mtrl_tabs_default_indicator = 2131232037;

  /**
   * Blank final assigned 2131232038; the next field, notification_action_background, continues at
   * 2131232039.
   */
  public static final int navigation_empty_icon;

  public static final int notification_action_background = 2131232039;

  public static final int notification_bg = 2131232040;

  public static final int notification_bg_low = 2131232041;

  public static final int notification_bg_low_normal = 2131232042;

  public static final int notification_bg_low_pressed = 2131232043;

  public static final int notification_bg_normal = 2131232044;

  public static final int notification_bg_normal_pressed = 2131232045;

  public static final int notification_icon_background = 2131232046;

  /**
   * The run skips 2131232047 between notification_icon_background and this field.
   */
  public static final int notification_template_icon_bg = 2131232048;

  public static final int notification_template_icon_low_bg = 2131232049;

  public static final int notification_tile_bg = 2131232050;

  public static final int notify_panel_notification_icon_bg = 2131232051;

  /**
   * A large jump follows notify_panel_notification_icon_bg at 2131232051, so this value is
   * 2131232152.
   */
  public static final int test_custom_background = 2131232152;

  /**
   * Skips 2131232153, which follows test_custom_background but belongs to no field here.
   */
  public static final int tooltip_frame_dark = 2131232154;

  /**
   * The highest value in the class, so the ids shown span 2131231148 through 2131232155.
   */
  public static final int tooltip_frame_light = 2131232155;

  static {
    // Runs once when the class is initialized and assigns each of the seven blank finals exactly
    // once, as Java requires for a static final without an initializer; removing any of these
    // lines would stop the class from compiling. The order of the assignments does not matter,
    // since none of them reads another field.
    design_password_eye = 2131231569;
    material_ic_calendar_black_24dp = 2131232019;
    material_ic_edit_black_24dp = 2131232021;
    mtrl_dropdown_arrow = 2131232029;
    mtrl_ic_cancel = 2131232032;
    mtrl_navigation_bar_item_background = 2131232034;
    navigation_empty_icon = 2131232038;
  }
}
