/*
 * Support ticket subjects, keyed by capture type.
 */
package com.jaltanex.ankitadave.models.HelpSupport;

import java.util.LinkedHashMap;

/**
 * The subjects a support ticket can have: capture type to label.
 */
public class CaptureConfigData {
    public Data data;

    public static class Data {
        /**
         * A LinkedHashMap iterates in insertion order, so subjects list in that order.
         */
        public LinkedHashMap<String, String> capture_types;
    }
}
