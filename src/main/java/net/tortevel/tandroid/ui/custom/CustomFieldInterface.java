package net.tortevel.tandroid.ui.custom;

import f.a.c.m_2;

/**
 * Accessors shared by the custom form fields; every value is passed as a string.
 */
public interface CustomFieldInterface {
    String getID();
    m_2 getJson();
    String getLabel();
    String getValue();

    void setID(String ID);
    void setLabel(String label);
    void setValue(String value);
}
