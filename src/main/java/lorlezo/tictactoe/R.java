package lorlezo.tictactoe;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int app_name=0x7f020000;
        public static final int blue_lamp_h=0x7f020001;
        public static final int blue_lamp_v=0x7f020002;
        public static final int circle=0x7f020003;
        public static final int cool_neon_backgrounds=0x7f020004;
        public static final int cross=0x7f020005;
        public static final int green_lamp_h=0x7f020006;
        public static final int green_lamp_v=0x7f020007;
        public static final int lang_button=0x7f020008;
        public static final int logo=0x7f020009;
        public static final int my_button=0x7f02000a;
        public static final int my_spinner_button=0x7f02000b;
        public static final int neon_button=0x7f02000c;
        public static final int neon_button_pressed=0x7f02000d;
        public static final int red_lamp_h=0x7f02000e;
        public static final int red_lamp_v=0x7f02000f;
        public static final int slider=0x7f020010;
        public static final int sound_off=0x7f020011;
        public static final int sound_on=0x7f020012;
        public static final int spinner_button=0x7f020013;
        public static final int spinner_button_pressed=0x7f020014;
        public static final int spinner_popup_background=0x7f020015;
        public static final int star=0x7f020016;
        public static final int triangle=0x7f020017;
        public static final int vibro_off=0x7f020018;
        public static final int vibro_on=0x7f020019;
        public static final int violet_lamp_h=0x7f02001a;
        public static final int violet_lamp_v=0x7f02001b;
        public static final int yellow_lamp_h=0x7f02001c;
        public static final int yellow_lamp_v=0x7f02001d;
    }
    public static final class id {
        public static final int aboutButton=0x7f0a0004;
        public static final int action_settings=0x7f0a0018;
        public static final int cancelButton=0x7f0a0005;
        public static final int gameBoard=0x7f0a0013;
        public static final int gameBoardView=0x7f0a0014;
        public static final int gameLayout=0x7f0a0012;
        public static final int gameSizeSeekBar=0x7f0a0008;
        public static final int imageView1=0x7f0a0001;
        public static final int imageView2=0x7f0a0011;
        public static final int langButton=0x7f0a0000;
        public static final int launchGameButton=0x7f0a000a;
        public static final int playerMoveView=0x7f0a0016;
        public static final int scoreButton=0x7f0a0003;
        public static final int scoreLayout=0x7f0a0015;
        public static final int seekBarText=0x7f0a0009;
        public static final int soundButton=0x7f0a0006;
        public static final int spinnerPl2=0x7f0a000c;
        public static final int spinnerPl3=0x7f0a000e;
        public static final int spinnerPl4=0x7f0a0010;
        public static final int startButton=0x7f0a0002;
        public static final int textView2=0x7f0a000b;
        public static final int textView3=0x7f0a000d;
        public static final int textView4=0x7f0a000f;
        public static final int timeView=0x7f0a0017;
        public static final int vibroButton=0x7f0a0007;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int base_activity=0x7f030001;
        public static final int game_activity=0x7f030002;
        public static final int slider=0x7f030003;
        public static final int slider_t=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        public static final int end_of_line=0x7f040000;
    }
    public static final class string {
        public static final int Pl1=0x7f060006;
        public static final int Pl2=0x7f060007;
        public static final int Pl3=0x7f060008;
        public static final int Pl4=0x7f060009;
        public static final int aboutButton=0x7f060004;
        public static final int aboutGame=0x7f06000e;
        public static final int action_settings=0x7f060001;
        public static final int admob_publisher_id=0x7f06000d;
        public static final int app_name=0x7f060000;
        public static final int exitButton=0x7f060005;
        public static final int fieldSize=0x7f06000b;
        public static final int hitOnTheLine=0x7f060010;
        public static final int languageTitle=0x7f06000f;
        public static final int playerMove=0x7f06000c;
        public static final int scoreButton=0x7f060003;
        public static final int startButton=0x7f060002;
        public static final int win=0x7f06000a;
    }
    public static final class array {
        public static final int playerModes=0x7f070000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int MyButtonStyle=0x7f080003;
        public static final int MySpinnerStyle=0x7f080004;
        public static final int MyTheme=0x7f080002;
    }
}
