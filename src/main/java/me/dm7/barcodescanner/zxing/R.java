package me.dm7.barcodescanner.zxing;

public final class R {

    private R() {}

    public static final class attr {
        /** Whether the view should scale to fill its parent. */
        public static final int shouldScaleToFill = 2130903464;

        private attr() {}
    }

    public static final class color {
        /** The viewfinder border color. */
        public static final int viewfinder_border = 2131034259;

        /** The viewfinder laser color. */
        public static final int viewfinder_laser = 2131034260;

        /** The viewfinder mask color. */
        public static final int viewfinder_mask = 2131034261;

        private color() {}
    }

    public static final class integer {
        /** Provides the length of the viewfinder border. */
        public static final int viewfinder_border_length = 2131296272;

        /** Provides the width of the viewfinder border. */
        public static final int viewfinder_border_width = 2131296273;

        private integer() {}
    }

    public static final class styleable {

        private styleable() {}

        public static final int[] BarcodeScannerView = { R.attr.shouldScaleToFill };

        public static final int BarcodeScannerView_shouldScaleToFill = 0;
    }
}
