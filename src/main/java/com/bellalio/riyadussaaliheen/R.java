package com.bellalio.riyadussaaliheen;

public final class R {
    public static final class anim {
        public static final int activity_close_scale=0x7f040000;
        public static final int activity_close_translate=0x7f040001;
        public static final int activity_open_scale=0x7f040002;
        public static final int activity_open_translate=0x7f040003;
        public static final int down_from_top=0x7f040004;
        public static final int left_to_right=0x7f040005;
        public static final int right_to_left=0x7f040006;
        public static final int up_from_bottom=0x7f040007;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int ab_background_textured_green=0x7f020000;
        public static final int ab_bottom_solid_green=0x7f020001;
        public static final int ab_solid_green=0x7f020002;
        public static final int ab_stacked_solid_green=0x7f020003;
        public static final int ab_texture_tile_green=0x7f020004;
        public static final int ab_transparent_green=0x7f020005;
        public static final int app_background=0x7f020006;
        public static final int book=0x7f020007;
        public static final int brown_bg=0x7f020008;
        public static final int btn_cab_done_default_green=0x7f020009;
        public static final int btn_cab_done_focused_green=0x7f02000a;
        public static final int btn_cab_done_green=0x7f02000b;
        public static final int btn_cab_done_pressed_green=0x7f02000c;
        public static final int cab_background_bottom_green=0x7f02000d;
        public static final int cab_background_top_green=0x7f02000e;
        public static final int chapter=0x7f02000f;
        public static final int ic_action_font=0x7f020010;
        public static final int ic_action_social_share=0x7f020011;
        public static final int ic_add=0x7f020012;
        public static final int ic_clock=0x7f020013;
        public static final int ic_core_overflow=0x7f020014;
        public static final int ic_favorite=0x7f020015;
        public static final int ic_favorite_off=0x7f020016;
        public static final int ic_fb=0x7f020017;
        public static final int ic_gmail=0x7f020018;
        public static final int ic_launcher=0x7f020019;
        public static final int ic_messenger=0x7f02001a;
        public static final int ic_next=0x7f02001b;
        public static final int ic_overflow=0x7f02001c;
        public static final int ic_prev=0x7f02001d;
        public static final int ic_random=0x7f02001e;
        public static final int ic_search=0x7f02001f;
        public static final int ic_share=0x7f020020;
        public static final int ic_stat_book=0x7f020021;
        public static final int ic_whatsapp=0x7f020022;
        public static final int list_focused_green=0x7f020023;
        public static final int list_pressed_green=0x7f020024;
        public static final int menu_dropdown_panel_green=0x7f020025;
        public static final int progress_bg_green=0x7f020026;
        public static final int progress_horizontal_green=0x7f020027;
        public static final int progress_primary_green=0x7f020028;
        public static final int progress_secondary_green=0x7f020029;
        public static final int selectable_background_green=0x7f02002a;
        public static final int spinner_ab_default_green=0x7f02002b;
        public static final int spinner_ab_disabled_green=0x7f02002c;
        public static final int spinner_ab_focused_green=0x7f02002d;
        public static final int spinner_ab_pressed_green=0x7f02002e;
        public static final int spinner_background_ab_green=0x7f02002f;
        public static final int tab_indicator_ab_green=0x7f020030;
        public static final int tab_selected_focused_green=0x7f020031;
        public static final int tab_selected_green=0x7f020032;
        public static final int tab_selected_pressed_green=0x7f020033;
        public static final int tab_unselected_focused_green=0x7f020034;
        public static final int tab_unselected_green=0x7f020035;
        public static final int tab_unselected_pressed_green=0x7f020036;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f0b0000;
        public static final int action_settings=0x7f0b0021;
        public static final int btnAdd=0x7f0b0013;
        public static final int btnDelete=0x7f0b0012;
        public static final int btnFacebook=0x7f0b0008;
        public static final int btnGmail=0x7f0b000a;
        public static final int btnItems=0x7f0b000f;
        public static final int btnMessenger=0x7f0b0009;
        public static final int btnSave=0x7f0b0011;
        public static final int btnTime=0x7f0b000d;
        public static final int btnWhatsapp=0x7f0b0007;
        public static final int containerRead=0x7f0b0004;
        public static final int etTitle=0x7f0b000e;
        public static final int imageView1=0x7f0b001b;
        public static final int imgIcon=0x7f0b0015;
        public static final int innerRepearContainer=0x7f0b001a;
        public static final int linearLayout1=0x7f0b000c;
        public static final int listView1=0x7f0b0001;
        public static final int lv=0x7f0b0014;
        public static final int menu_next=0x7f0b0027;
        public static final int menu_prev=0x7f0b0024;
        public static final int menu_random=0x7f0b0023;
        public static final int menu_search=0x7f0b0022;
        public static final int menu_share=0x7f0b0025;
        public static final int menu_toggle_favorite=0x7f0b0026;
        public static final int pager=0x7f0b0002;
        public static final int reminderActions=0x7f0b0010;
        public static final int repeatContainer=0x7f0b0019;
        public static final int scrollView1=0x7f0b0003;
        public static final int shareContainer=0x7f0b0006;
        public static final int svReminderOptions=0x7f0b000b;
        public static final int switchEnabled=0x7f0b0020;
        public static final int textSwitchContainer=0x7f0b001d;
        public static final int txtContainer=0x7f0b001e;
        public static final int txtContent=0x7f0b0005;
        public static final int txtFrequency=0x7f0b001c;
        public static final int txtSelected=0x7f0b001f;
        public static final int txtTime=0x7f0b0018;
        public static final int txtTitle=0x7f0b0016;
        public static final int timeDetails=0x7f0b0017;
    }
    public static final class layout {
        public static final int activity_chapter=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_read=0x7f030002;
        public static final int activity_reminder=0x7f030003;
        public static final int activity_search=0x7f030004;
        public static final int fragment_favorites=0x7f030005;
        public static final int fragment_home=0x7f030006;
        public static final int fragment_reminders=0x7f030007;
        public static final int listview_item_book=0x7f030008;
        public static final int listview_item_chapter=0x7f030009;
        public static final int listview_item_reminder=0x7f03000a;
    }
    public static final class menu {
        public static final int chapter=0x7f0a0000;
        public static final int home=0x7f0a0001;
        public static final int main=0x7f0a0002;
        public static final int read=0x7f0a0003;
        public static final int reminder=0x7f0a0004;
        public static final int search=0x7f0a0005;
    }
    public static final class raw {
        public static final int notification=0x7f060000;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int app_name=0x7f080000;
        public static final int hello_world=0x7f080002;
        public static final int saw_ar=0x7f08000a;
        public static final int saw_en=0x7f08000b;
        public static final int title_activity_chapter=0x7f080003;
        public static final int title_activity_main=0x7f080005;
        public static final int title_activity_read=0x7f080004;
        public static final int title_activity_reminder=0x7f080009;
        public static final int title_activity_search=0x7f08000c;
        public static final int title_section1=0x7f080006;
        public static final int title_section2=0x7f080007;
        public static final int title_section3=0x7f080008;
    }
    public static final class style {
        public static final int ActionBarTabStyle_Green=0x7f090008;
        public static final int ActionBar_Solid_Green=0x7f090003;
        public static final int ActionBar_Transparent_Green=0x7f090005;
        public static final int ActionButton_CloseMode_Green=0x7f09000b;
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int DropDownListView_Green=0x7f090007;
        public static final int DropDownNav_Green=0x7f090009;
        public static final int MyTheme_ActionBar_TitleTextStyle=0x7f090004;
        public static final int PopupMenu_Green=0x7f090006;
        public static final int ProgressBar_Green=0x7f09000a;
        public static final int Theme_Green=0x7f090002;
        public static final int Theme_Green_Widget=0x7f09000c;
    }
    public static final class xml {
        public static final int searchable=0x7f050000;
    }
}
