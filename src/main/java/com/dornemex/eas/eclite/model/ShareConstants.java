package com.dornemex.eas.eclite.model;

/**
 * The values of a share: what is shared ("shareType") and to whom ("sharedObject").
 */
public class ShareConstants {

    public enum ShareTypes {
        LIGHT_APP("lightapp");

        private final String value;

        ShareTypes(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public enum SharedObject {
        ALL("all"), GROUP("group");

        private final String value;

        SharedObject(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
