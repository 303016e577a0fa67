package com.calvatro.sms.mp.util;

import java.util.Map;

/**
 * Fills a template: each variable that var names (separated by commas) stands in the content as
 * ${name} and is replaced by its value in param, or by nothing when param has none.
 */
public class VarReplaceUtil {

    private VarReplaceUtil() {
    }

    public static String replace(String content, String var, Map<String, String> param) {
        if (content == null || var == null) {
            return content;
        }
        for (String name : var.trim().split("\\s*,\\s*")) {
            String value = param == null ? null : param.get(name);
            content = content.replace("${" + name + "}", value == null ? "" : value);
        }
        return content;
    }
}
