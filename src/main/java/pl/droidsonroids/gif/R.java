package pl.droidsonroids.gif;

public final class R {
    public static final class attr {
        public static final int freezesAnimation = 2130968784;
        public static final int gifSource = 2130968786;
        public static final int isOpaque = 2130968820;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifTextureView = { 2130968786, 2130968820 };
        public static final int GifView_freezesAnimation = 0;
        public static final int[] GifView = { 2130968784 };

        private styleable() {
        }
    }
}
