package vr.gvr.platform.unity;

public final class R {
    public static final class layout {
        public static final int back_button = 0x7f030001;
        public static final int transition_view = 0x7f030002;
        public static final int ui_layer = 0x7f030003;
        public static final int ui_layer_with_portrait_support = 0x7f030004;
    }
    
    public static final class dimen {
        public static final int alignment_marker_margin = 0x7f060003;
        public static final int alignment_marker_thickness = 0x7f060004;
        public static final int transition_bottom_bar_height = 0x7f060000;
    }
    
    public static final class color {
        public static final int alignment_marker_color = 0x7f080000;
        public static final int white_transparent = 0x7f080003;
    }
    
    public static final class drawable {
        public static final int ic_settings_48dp = 0x7f02000c;
        public static final int quantum_ic_arrow_back_white_24 = 0x7f02000d;
        public static final int quantum_ic_arrow_downward_white_24 = 0x7f02000e;
        public static final int quantum_ic_arrow_upward_white_24 = 0x7f02000f;
        public static final int quantum_ic_settings_white_24 = 0x7f020010;
        public static final int rippleable = 0x7f020011;
        public static final int transition = 0x7f020012;
    }
    
    public static final class string {
        public static final int back_button_content_description = 0x7f050000;
        public static final int cancel_button = 0x7f050001;
        public static final int dialog_message_no_cardboard = 0x7f050002;
        public static final int dialog_message_setup = 0x7f050003;
        public static final int dialog_title = 0x7f050004;
        public static final int go_to_playstore_button = 0x7f050005;
        public static final int got_it = 0x7f050006;
        public static final int no_browser_text = 0x7f050007;
        public static final int place_your_phone_into_cardboard = 0x7f050008;
        public static final int place_your_viewer_into_viewer_format = 0x7f050009;
        public static final int settings_button_content_description = 0x7f05000a;
        public static final int setup_button = 0x7f05000b;
        public static final int switch_viewer_action = 0x7f05000c;
        public static final int switch_viewer_prompt = 0x7f05000d;
        public static final int viewer_configured_dialog_title = 0x7f05000e;
        public static final int viewer_configured_message_format = 0x7f05000f;
    }
    
    public static final class id {
        public static final int back_button = 0x7f090009;
        public static final int transition_frame = 0x7f090008;
        public static final int transition_top_frame = 0x7f09000a;
        public static final int transition_icon = 0x7f09000b;
        public static final int transition_text = 0x7f09000c;
        public static final int transition_bottom_frame = 0x7f09000d;
        public static final int transition_question_text = 0x7f09000e;
        public static final int divider = 0x7f09000f;
        public static final int transition_switch_action = 0x7f090010;
        public static final int ui_back_button = 0x7f090011;
        public static final int ui_alignment_marker = 0x7f090012;
        public static final int ui_settings_icon = 0x7f090013;
    }
    
    public static final class style {
        public static final int CardboardDialogTheme = 0x7f070001;
        public static final int UiButton = 0x7f070002;
    }
}
