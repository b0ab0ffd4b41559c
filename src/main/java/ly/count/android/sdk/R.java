package ly.count.android.sdk;

public final class R {

    public static final class id {
        public static final int ratingBar = 2131430582;
    }

    public static final class layout {
        public static final int star_rating_layout = 2130969291;
    }
}
