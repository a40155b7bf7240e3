package com.dravefen.munlock;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int circleunlock=0x7f020000;
        public static final int fc=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int image_custom_background=0x7f020003;
        public static final int lock=0x7f020004;
        public static final int logo=0x7f020005;
        public static final int mmx=0x7f020006;
        public static final int unlock=0x7f020007;
    }
    public static final class id {
        public static final int ampm=0x7f070003;
        public static final int chargingtext=0x7f070005;
        public static final int date=0x7f070004;
        public static final int datetimecontainer=0x7f070001;
        public static final int lock=0x7f070008;
        public static final int locker=0x7f070000;
        public static final int locktext=0x7f070009;
        public static final int plainlock=0x7f070006;
        public static final int poweredbylogo=0x7f07000b;
        public static final int poweredbytext=0x7f07000a;
        public static final int screenshottext=0x7f070007;
        public static final int time=0x7f070002;
    }
    public static final class layout {
        public static final int activity_blow_detector=0x7f030000;
        public static final int activity_blow_detector_tab=0x7f030001;
        public static final int config_lock=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int blowtext=0x7f050002;
        public static final int blowunlock=0x7f050003;
        public static final int charged=0x7f050008;
        public static final int charging=0x7f050007;
        public static final int lock=0x7f050006;
        public static final int onlymmx=0x7f050009;
        public static final int poweredby=0x7f050001;
        public static final int unlock=0x7f050005;
        public static final int unlocktext=0x7f050004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
