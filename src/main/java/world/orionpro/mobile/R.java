package world.orionpro.mobile;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 2131492892;
        public static int app_url  = 2131492893;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher = 2131165271;
    }

    public static final class style {
        private style() {}
        public static int Theme_OrionMobile = 2131558666;
    }
}
