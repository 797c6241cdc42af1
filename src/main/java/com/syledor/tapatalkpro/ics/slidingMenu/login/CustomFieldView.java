/*
 * Builds and reads the input for one custom register field. createView inflates the shared row
 * layout and fills in the name and description. For checkbox or choice fields it also adds a
 * CheckBox or Spinner beside the EditText and hides the EditText. getValue then reads whichever
 * widget was made. Each option is a pair: [0] is the value sent and [1] the label shown.
 * createView must run before getValue, since the widgets exist only after it.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;

/**
 * The input for one custom register field: text for input and textarea, a box to tick for cbox,
 * a choice of its options for radio and drop.
 */
public class CustomFieldView {

    private final Activity activity;
    private final CustomRegisterField field;
    private EditText text;
    private CheckBox checkBox;
    /**
     * createView sets at most one of checkBox and choice; when neither is set, text holds the
     * value.
     */
    private Spinner choice;

    public CustomFieldView(Activity activity, CustomRegisterField field) {
        this.activity = activity;
        this.field = field;
    }

    public CustomRegisterField getField() {
        return field;
    }

    public View createView(ViewGroup parent) {
        View layout = activity.getLayoutInflater().inflate(R.layout.requied_field_item, parent, false);
        ((TextView) layout.findViewById(R.id.required_field_item_name_tv)).setText(field.name);
        ((TextView) layout.findViewById(R.id.required_field_item_description_tv)).setText(field.description);
        text = (EditText) layout.findViewById(R.id.required_field_item_value_et);
        // The extra widget goes into the same row that holds the EditText, so it takes the text's
        // place once the EditText is hidden.
        ViewGroup row = (ViewGroup) text.getParent();
        if (field.isCheckBoxType()) {
            checkBox = new CheckBox(activity);
            // Labelled with the first option's label, or with the field name when there are no
            // options.
            checkBox.setText(field.options.isEmpty() ? field.name : field.options.get(0)[1]);
            row.addView(checkBox);
        } else if (field.isRadioType() || field.isDropType()) {
            ArrayList<String> labels = new ArrayList<String>();
            for (String[] option : field.options) {
                labels.add(option[1]);
            }
            choice = new Spinner(activity);
            choice.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, labels));
            row.addView(choice);
        }
        if (checkBox != null || choice != null) {
            text.setVisibility(View.GONE);
        }
        return layout;
    }

    /** The value as typed or chosen; empty while nothing is. */
    public String getValue() {
        if (checkBox != null) {
            return getCheckboxValue();
        }
        if (choice != null) {
            return getSelectedValue();
        }
        return text.getText().toString();
    }

    public String getCheckboxValue() {
        if (!checkBox.isChecked()) {
            return "";
        }
        // Checked with options [["yes","Agree"]] gives "yes"; checked with no options gives "1";
        // unchecked always gives empty.
        return field.options.isEmpty() ? "1" : field.options.get(0)[0];
    }

    public String getSelectedValue() {
        int position = choice.getSelectedItemPosition();
        // Position is -1 when nothing is chosen, and labels follow the options in order. For
        // example, options [["m","Male"],["f","Female"]] with Female chosen give position 1 and
        // the value "f".
        return position < 0 || position >= field.options.size() ? "" : field.options.get(position)[0];
    }
}
