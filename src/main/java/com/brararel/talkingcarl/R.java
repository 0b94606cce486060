package com.brararel.talkingcarl;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int button_infos=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int info_de=0x7f020002;
        public static final int info_en=0x7f020003;
        public static final int info_fr=0x7f020004;
        public static final int info_jp=0x7f020005;
        public static final int info_sp=0x7f020006;
    }
    public static final class id {
        public static final int ButtonInfos=0x7f070003;
        public static final int FrameLayout01=0x7f070000;
        public static final int RelativeLayout02=0x7f070002;
        public static final int glSurface=0x7f070001;
        public static final int infosImageView=0x7f070004;
    }
    public static final class integer {
        public static final int cloud_speed=0x7f050001;
        public static final int fast_cloud_animation_duration=0x7f050003;
        public static final int normal_speed=0x7f050000;
        public static final int slow_cloud_animation_duration=0x7f050002;
    }
    public static final class layout {
        public static final int glview=0x7f030000;
        public static final int info=0x7f030001;
    }
    public static final class raw {
        public static final int bybywav=0x7f040000;
        public static final int introwav=0x7f040001;
        public static final int kor=0x7f040002;
        public static final int o01wav=0x7f040003;
        public static final int o02wav=0x7f040004;
        public static final int o03wav=0x7f040005;
        public static final int o04wav=0x7f040006;
        public static final int o05wav=0x7f040007;
        public static final int o06wav=0x7f040008;
        public static final int o07wav=0x7f040009;
        public static final int o08wav=0x7f04000a;
        public static final int o09wav=0x7f04000b;
        public static final int o10wav=0x7f04000c;
        public static final int o11wav=0x7f04000d;
        public static final int o12wav=0x7f04000e;
        public static final int o13wav=0x7f04000f;
        public static final int o14wav=0x7f040010;
        public static final int o15wav=0x7f040011;
        public static final int o16wav=0x7f040012;
        public static final int o17wav=0x7f040013;
        public static final int o18wav=0x7f040014;
        public static final int o19wav=0x7f040015;
        public static final int rrrwav=0x7f040016;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
}
