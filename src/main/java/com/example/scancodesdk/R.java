package com.example.scancodesdk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int sc_zxing_framing_rect_height=0x7f030156;
        public static final int sc_zxing_framing_rect_width=0x7f030157;
        public static final int sc_zxing_possible_result_points=0x7f030158;
        public static final int sc_zxing_preview_scaling_strategy=0x7f030159;
        public static final int sc_zxing_result_view=0x7f03015a;
        public static final int sc_zxing_scanner_layout=0x7f03015b;
        public static final int sc_zxing_use_texture_view=0x7f03015c;
        public static final int sc_zxing_viewfinder_laser=0x7f03015d;
        public static final int sc_zxing_viewfinder_mask=0x7f03015e;
    }
    public static final class color {
        public static final int sc_lib_black_normal=0x7f050117;
        public static final int sc_lib_title_right_text_color=0x7f050118;
        public static final int sc_zxing_possible_result_points=0x7f050119;
        public static final int sc_zxing_result_view=0x7f05011a;
        public static final int sc_zxing_viewfinder_laser=0x7f05011b;
        public static final int sc_zxing_viewfinder_mask=0x7f05011c;
    }
    public static final class drawable {
        public static final int sc_lib_button_search_selector=0x7f0702c6;
        public static final int sc_lib_dialog_black_background=0x7f0702c7;
        public static final int sc_lib_input_box_bg=0x7f0702c8;
        public static final int sc_lib_progress_horizontal=0x7f0702c9;
        public static final int sc_lib_redbutton_normal=0x7f0702ca;
        public static final int sc_lib_redbutton_press=0x7f0702cb;
        public static final int sc_lib_return_normal=0x7f0702cc;
        public static final int sc_lib_return_pressed=0x7f0702cd;
        public static final int sc_lib_scan_code_left_bottom=0x7f0702ce;
        public static final int sc_lib_scan_code_left_top=0x7f0702cf;
        public static final int sc_lib_scan_code_right_bottom=0x7f0702d0;
        public static final int sc_lib_scan_code_right_top=0x7f0702d1;
        public static final int sc_lib_scan_line=0x7f0702d2;
        public static final int sc_lib_title_background=0x7f0702d3;
        public static final int sc_lib_top_return_selector=0x7f0702d4;
    }
    public static final class id {
        public static final int barcode_scanner=0x7f080058;
        public static final int centerCrop=0x7f08008a;
        public static final int content_layout=0x7f0800c6;
        public static final int fitCenter=0x7f08014e;
        public static final int fitXY=0x7f080151;
        public static final int lib_common_btn=0x7f08020b;
        public static final int lib_common_content=0x7f08020c;
        public static final int lib_common_title=0x7f08020d;
        public static final int lib_extra_layout=0x7f08020e;
        public static final int lib_goback=0x7f08020f;
        public static final int lib_middle=0x7f080210;
        public static final int lib_refresh=0x7f080211;
        public static final int lib_right_layout=0x7f080212;
        public static final int lib_right_view=0x7f080213;
        public static final int lib_title_layout=0x7f080214;
        public static final int lib_webview_progressbar=0x7f080215;
        public static final int sc_zxing_back_button=0x7f08033d;
        public static final int sc_zxing_camera_error=0x7f08033e;
        public static final int sc_zxing_decode=0x7f08033f;
        public static final int sc_zxing_decode_failed=0x7f080340;
        public static final int sc_zxing_decode_succeeded=0x7f080341;
        public static final int sc_zxing_possible_result_points=0x7f080342;
        public static final int sc_zxing_prewiew_size_ready=0x7f080343;
        public static final int text=0x7f0803c0;
        public static final int zxing_barcode_scanner=0x7f080448;
        public static final int zxing_barcode_surface=0x7f080449;
        public static final int zxing_viewfinder_view=0x7f08044a;
    }
    public static final class layout {
        public static final int sc_lib_activity_base_layout=0x7f0a0144;
        public static final int sc_lib_common_dialog_one_btn=0x7f0a0145;
        public static final int sc_lib_fragment_base=0x7f0a0146;
        public static final int sc_lib_scan_code=0x7f0a0147;
        public static final int sc_lib_top_layout=0x7f0a0148;
        public static final int sc_lib_top_title_menu=0x7f0a0149;
        public static final int sc_lib_zxing_barcode_scanner=0x7f0a014a;
        public static final int sc_lib_zxing_capture=0x7f0a014b;
    }
    public static final class raw {
        public static final int sc_zxing_beep=0x7f0b0000;
    }
    public static final class string {
        public static final int sc_lib_error=0x7f0c0249;
        public static final int sc_lib_has_no_permissions=0x7f0c024a;
        public static final int sc_lib_loading_wait_msg=0x7f0c024b;
        public static final int sc_lib_rescan=0x7f0c024c;
        public static final int sc_lib_scan_code_title=0x7f0c024d;
        public static final int sc_lib_scan_failed=0x7f0c024e;
        public static final int sc_lib_zxing_msg_default_status=0x7f0c024f;
        public static final int sc_rule_password=0x7f0c0250;
        public static final int sc_zxing_button_ok=0x7f0c0251;
        public static final int sc_zxing_msg_camera_framework_bug=0x7f0c0252;
    }
    public static final class style {
        public static final int sc_LibProgressBar_Horizontal=0x7f0d01c0;
        public static final int sc_zxing_CaptureTheme=0x7f0d01c1;
    }
    public static final class styleable {
        /** Attributes that can be used with a sc_zxing_camera_preview. */
        public static final int[] sc_zxing_camera_preview = {
            0x7f030156, 0x7f030157, 0x7f030159, 0x7f03015c
        };
        public static final int sc_zxing_camera_preview_sc_zxing_framing_rect_height = 0;
        public static final int sc_zxing_camera_preview_sc_zxing_framing_rect_width = 1;
        public static final int sc_zxing_camera_preview_sc_zxing_preview_scaling_strategy = 2;
        public static final int sc_zxing_camera_preview_sc_zxing_use_texture_view = 3;
        /** Attributes that can be used with a sc_zxing_finder. */
        public static final int[] sc_zxing_finder = {
            0x7f030158, 0x7f03015a, 0x7f03015d, 0x7f03015e
        };
        public static final int sc_zxing_finder_sc_zxing_possible_result_points = 0;
        public static final int sc_zxing_finder_sc_zxing_result_view = 1;
        public static final int sc_zxing_finder_sc_zxing_viewfinder_laser = 2;
        public static final int sc_zxing_finder_sc_zxing_viewfinder_mask = 3;
        /** Attributes that can be used with a sc_zxing_view. */
        public static final int[] sc_zxing_view = {
            0x7f03015b
        };
        public static final int sc_zxing_view_sc_zxing_scanner_layout = 0;
    };
}
