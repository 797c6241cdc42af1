/*
 * Turns one entry of a forum's custom registration fields into an object the create-account form
 * can read, filling gaps with defaults: the name falls back to the key and the type to input. The
 * is...Type checks compare the type string exactly, so a type outside the five gives false from
 * all of them.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tools.net.ResponseMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One field a forum asks for when an account is created, from prefetch_account's
 * custom_register_fields: its key, label, description, type (input, textarea, cbox, radio, drop),
 * options ("value=label|value=label") and, for a date, its format.
 */
public class CustomRegisterField implements Serializable {

    private static final long serialVersionUID = 1L;

    public String key;
    public String name;
    public String description;
    public String type;
    public String format;
    /** Each option as {value, label}. */
    public ArrayList<String[]> options = new ArrayList<String[]>();

    public static CustomRegisterField from(HashMap<String, Object> map) {
        ResponseMap field = new ResponseMap(map);
        CustomRegisterField custom = new CustomRegisterField();
        custom.key = field.getString("key", "");
        custom.name = field.getString("name", custom.key);
        custom.description = field.getString("description", "");
        custom.type = field.getString("type", "input");
        custom.format = field.getString("format", "");
        // Options come as one string, split at each bar. Empty pieces, as from a leading, trailing
        // or doubled bar, are skipped.
        for (String option : field.getString("options", "").split("\\|")) {
            if (option.length() > 0) {
                // The limit of 2 splits only at the first equals sign, so "1=Yes|0=No" gives {1,
                // Yes} and {0, No}, and a label may itself hold '='. A piece with no '=', such as
                // "Red", becomes {Red, Red}.
                String[] pair = option.split("=", 2);
                custom.options.add(new String[] {pair[0], pair.length > 1 ? pair[1] : pair[0]});
            }
        }
        return custom;
    }

    public boolean isBirthday() {
        return "birthday".equals(key);
    }

    public boolean isInputType() {
        return "input".equals(type);
    }

    public boolean isTextAreaType() {
        return "textarea".equals(type);
    }

    public boolean isCheckBoxType() {
        return "cbox".equals(type);
    }

    public boolean isRadioType() {
        return "radio".equals(type);
    }

    public boolean isDropType() {
        return "drop".equals(type);
    }
}
