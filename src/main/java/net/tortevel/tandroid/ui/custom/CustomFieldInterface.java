/*
 * Contract the custom field views share for reading and setting an id, a label and a string value.
 */
package net.tortevel.tandroid.ui.custom;

import com.google.gson.JsonObject;

public interface CustomFieldInterface {
    String getID();
    JsonObject getJson();
    String getLabel();
    String getValue();

    void setID(String ID);
    void setLabel(String label);
    void setValue(String value);
}
