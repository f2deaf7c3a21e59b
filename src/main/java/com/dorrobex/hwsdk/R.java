package com.dorrobex.hwsdk;

public final class R {
    private R() {}

    public static final class attr {
        public static final int scankit_cornerColor = 2130903355;
        public static final int scankit_frameColor = 2130903356;
        public static final int scankit_frameHeight = 2130903357;
        public static final int scankit_frameWidth = 2130903358;
        public static final int scankit_gridColumn = 2130903359;
        public static final int scankit_gridHeight = 2130903360;
        public static final int scankit_labelText = 2130903361;
        public static final int scankit_labelTextColor = 2130903362;
        public static final int scankit_labelTextLocation = 2130903363;
        public static final int scankit_labelTextPadding = 2130903364;
        public static final int scankit_labelTextSize = 2130903365;
        public static final int scankit_laserColor = 2130903366;
        public static final int scankit_laserStyle = 2130903367;
        public static final int scankit_line_anim = 2130903368;
        public static final int scankit_maskColor = 2130903369;
        public static final int scankit_resultPointColor = 2130903370;
        public static final int scankit_showResultPoint = 2130903371;
        public static final int scankit_titleColor = 2130903372;
        public static final int scankit_titleSize = 2130903373;

        private attr() {}
    }
    public static final class color {
        public static final int emui_color_gray_1 = 2131034161;
        public static final int emui_color_gray_10 = 2131034162;
        public static final int emui_color_gray_7 = 2131034163;
        public static final int scankit_mask = 2131034195;
        public static final int scankit_viewfinder_corner = 2131034196;
        public static final int scankit_viewfinder_frame = 2131034197;
        public static final int scankit_viewfinder_lasers = 2131034198;
        public static final int scankit_viewfinder_mask = 2131034199;
        public static final int scankit_viewfinder_result_point_color = 2131034200;
        public static final int scankit_viewfinder_text_color = 2131034201;
        public static final int scankit_viewfinder_translant = 2131034202;
        public static final int transparent = 2131034217;

        private color() {}
    }
    public static final class drawable {
        public static final int scankit_appbar_pressed_selected = 2131165441;
        public static final int scankit_appbar_pressed_shape = 2131165442;
        public static final int scankit_back = 2131165443;
        public static final int scankit_dialog_bg = 2131165444;
        public static final int scankit_divider_h = 2131165445;
        public static final int scankit_flash_selected_selector2 = 2131165446;
        public static final int scankit_flash_selector = 2131165447;
        public static final int scankit_flashlight_layer_off = 2131165448;
        public static final int scankit_flashlight_layer_on = 2131165449;
        public static final int scankit_flashlight_off = 2131165450;
        public static final int scankit_flashlight_on = 2131165451;
        public static final int scankit_hivision_light = 2131165452;
        public static final int scankit_ic_back = 2131165453;
        public static final int scankit_ic_back_mirroring = 2131165454;
        public static final int scankit_ic_light_off = 2131165455;
        public static final int scankit_ic_light_on = 2131165456;
        public static final int scankit_ic_photo = 2131165457;
        public static final int scankit_photo = 2131165458;
        public static final int scankit_scan_light = 2131165459;
        public static final int scankit_scan_tail = 2131165460;

        private drawable() {}
    }
    public static final class id {
        public static final int auto_focus = 2131230792;
        public static final int back_img_in = 2131230794;
        public static final int back_layout = 2131230795;
        public static final int back_layout_landscape = 2131230796;
        public static final int bottom = 2131230878;
        public static final int dialog_message = 2131230912;
        public static final int dialog_negative = 2131230913;
        public static final int dialog_positive = 2131230914;
        public static final int dialog_sure_btn = 2131230915;
        public static final int dialog_tilte = 2131230916;
        public static final int dialog_title = 2131230917;
        public static final int enable_service_text = 2131230940;
        public static final int flash_light_layout = 2131230954;
        public static final int flash_light_ll = 2131230955;
        public static final int flash_light_text = 2131230956;
        public static final int gallery_Layout = 2131230970;
        public static final int gallery_Layout_landscape = 2131230971;
        public static final int grid = 2131230978;
        public static final int img_btn = 2131231008;
        public static final int ivFlash = 2131231022;
        public static final int ivScan = 2131231023;
        public static final int layout = 2131231027;
        public static final int line = 2131231035;
        public static final int ll_top = 2131231047;
        public static final int none = 2131231075;
        public static final int scanLayout = 2131231122;
        public static final int scan_parent_view = 2131231125;
        public static final int scan_title = 2131231128;
        public static final int scan_title_landscape = 2131231129;
        public static final int scan_title_layout = 2131231130;
        public static final int scankit_back_img_in_land = 2131231131;
        public static final int scankit_decode = 2131231132;
        public static final int scankit_decode_failed = 2131231133;
        public static final int scankit_decode_succeeded = 2131231134;
        public static final int scankit_img_btn_in_land = 2131231135;
        public static final int scankit_launch_product_query = 2131231136;
        public static final int scankit_quit = 2131231137;
        public static final int scankit_restart_preview = 2131231138;
        public static final int scankit_return_scan_result = 2131231139;
        public static final int scankit_title_frame = 2131231140;
        public static final int scankit_title_scan_land = 2131231141;
        public static final int scankit_title_scan_land_level_two = 2131231142;
        public static final int surfaceView = 2131231212;
        public static final int title_scan = 2131231241;
        public static final int title_scan_level_two = 2131231242;
        public static final int top = 2131231246;
        public static final int viewfinderView = 2131231275;

        private id() {}
    }
    public static final class layout {
        public static final int activity_endisable_service = 2131361819;
        public static final int scankit_dialog_custom = 2131361858;
        public static final int scankit_dialog_layout = 2131361859;
        public static final int scankit_layout = 2131361860;
        public static final int scankit_title_landscape = 2131361861;
        public static final int scankit_zxl_capture = 2131361862;
        public static final int scankit_zxl_capture_customed = 2131361863;
        public static final int scankit_zxl_capture_new = 2131361864;

        private layout() {}
    }
    public static final class mipmap {
        public static final int scankit_back_mirroring = 2131427328;
        public static final int scankit_ic_photo = 2131427329;

        private mipmap() {}
    }
    public static final class string {
        public static final int dialog_cancel = 2131558472;
        public static final int dialog_go_setting = 2131558473;
        public static final int hms_apk_not_installed_hints = 2131558480;
        public static final int hms_bindfaildlg_message = 2131558481;
        public static final int hms_bindfaildlg_title = 2131558482;
        public static final int hms_confirm = 2131558483;
        public static final int hms_is_spoof = 2131558484;
        public static final int hms_spoof_hints = 2131558485;
        public static final int permission_dialog_info = 2131558500;
        public static final int permission_dialog_title = 2131558501;
        public static final int push_cat_body = 2131558512;
        public static final int push_cat_head = 2131558513;
        public static final int scankit_confirm = 2131558519;
        public static final int scankit_light = 2131558520;
        public static final int scankit_light_off = 2131558521;
        public static final int scankit_no_code_tip = 2131558522;
        public static final int scankit_scan_tip = 2131558523;
        public static final int scankit_talkback_back = 2131558524;
        public static final int scankit_talkback_photo = 2131558525;
        public static final int scankit_title = 2131558526;
        public static final int scankit_title_all = 2131558527;
        public static final int scankit_title_all_level_two = 2131558528;
        public static final int scankit_title_qr = 2131558529;
        public static final int scankit_title_qr_level_two = 2131558530;

        private string() {}
    }
    public static final class style {
        public static final int Base_Translucent = 2131624102;
        public static final int BottomFullDialogStyle = 2131624103;
        public static final int Scankit_OnClick = 2131624139;

        private style() {}
    }
    public static final class styleable {
        public static final int[] ViewfinderView = {
            2130903321, 2130903355, 2130903356, 2130903357,
            2130903358, 2130903359, 2130903360, 2130903361,
            2130903362, 2130903363, 2130903364, 2130903365,
            2130903366, 2130903367, 2130903368, 2130903369,
            2130903370, 2130903371, 2130903372, 2130903373
        };
        public static final int ViewfinderView_orientation = 0;
        public static final int ViewfinderView_scankit_cornerColor = 1;
        public static final int ViewfinderView_scankit_frameColor = 2;
        public static final int ViewfinderView_scankit_frameHeight = 3;
        public static final int ViewfinderView_scankit_frameWidth = 4;
        public static final int ViewfinderView_scankit_gridColumn = 5;
        public static final int ViewfinderView_scankit_gridHeight = 6;
        public static final int ViewfinderView_scankit_labelText = 7;
        public static final int ViewfinderView_scankit_labelTextColor = 8;
        public static final int ViewfinderView_scankit_labelTextLocation = 9;
        public static final int ViewfinderView_scankit_labelTextPadding = 10;
        public static final int ViewfinderView_scankit_labelTextSize = 11;
        public static final int ViewfinderView_scankit_laserColor = 12;
        public static final int ViewfinderView_scankit_laserStyle = 13;
        public static final int ViewfinderView_scankit_line_anim = 14;
        public static final int ViewfinderView_scankit_maskColor = 15;
        public static final int ViewfinderView_scankit_resultPointColor = 16;
        public static final int ViewfinderView_scankit_showResultPoint = 17;
        public static final int ViewfinderView_scankit_titleColor = 18;
        public static final int ViewfinderView_scankit_titleSize = 19;

        private styleable() {}
    }
}
