package org.jalnelia.common;

/** Utility class for the build system and lint to create dummy constants referring to developer created constants. */
public final class R {

    /** resources. */
    public static final class string {
        public static final int common_quit=0x7f060000;
        public static final int quit=0x7f060003;
        public static final int key_eula_accepted=0x7f060001;
        public static final int eula=0x7f060002;
    }

    /** resources. */
    public static final class raw {
        public static final int terms_of_use=0x7f050001;
    }
    
    /** resources. */
    public static final class id {
        public static final int terms_of_use=0x7f0b001c;
        public static final int versionHistory=0x7f0b001d;
    }
    
    /** resources. */
    public static final class layout {
        public static final int terms_of_use=0x7f03000b;
        public static final int versions_features_fixes=0x7f03000c;
    }

    public static final class drawable {
        public static final int ic_contact_picture = 0x7f02000a;
    }
    
}
