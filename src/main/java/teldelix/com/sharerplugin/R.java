package teldelix.com.sharerplugin;

public final class R
{
    public static final class xml
    {
        public static final int provider_paths = 2130968577;
    }
}
