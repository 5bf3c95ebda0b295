/*
 * Describes one entry shown or edited on a display: a title and current value, two identifiers,
 * flags for whether it is a variable and whether it is selected, an optional fault description,
 * and a long set of per-variable attributes, all stored as strings. Every field is read and
 * written through plain accessors with no validation or conversion. Numbers, flags and ids
 * therefore reach callers as the exact text that was set, and unset ones stay null. valueToWrite
 * is a separate field from value, and setting one never changes the other. It implements
 * Serializable, and every field is a String or boolean.
 */
package com.calvatia.p2gpowerdisplay.adapter.model;

import java.io.Serializable;

public class DisplayModel implements Serializable {

    /**
     * Title and value are plain text. The value is never derived from the attribute fields below;
     * it is only what setValue or the constructor stored.
     */
    private String title;
    private String value;
    /**
     * identifierBack and identifier are independent strings; nothing here links or compares them.
     */
    private String identifierBack;
    private String identifier;
    /**
     * Both flags start false under either constructor; the five-argument constructor overrides
     * isVariable but never selected.
     */
    private boolean isVariable = false;
    private boolean selected = false;

    /**
     * Set only through setFaultDescription; neither constructor touches it, so it stays null until
     * then.
     */
    private String faultDescription;

    /**
     * conditionalTypeID uses camel case, unlike the snake_case attribute block below, but is
     * stored the same way, as unparsed text.
     */
    private String conditionalTypeID;
    /**
     * The fields from here to reserved3 each hold one attribute as a string with no parsing, so
     * any numeric or flag meaning is up to the caller. Neither constructor sets any of them, so
     * each is null until its setter runs.
     */
    private String section_group_variables;
    private String modbus_address;
    private String old_modbus;
    private String data_pointer;
    private String signed_variable;
    private String read_only;
    /**
     * The fixed min, default and maximun trio and the plain minimum, default and maximum trio
     * below are separate fields. Setting one trio never changes the other, and no rule keeps
     * minimum at or below default at or below maximum.
     */
    private String minimum_value_fixed;
    private String default_value_fixed;
    private String maximun_value_fixed;
    private String off_to_modify;
    private String commissionning;
    private String initialization_level;
    private String block_write_level;
    private String display_units_fixed;
    private String eeprom_update;
    private String hide;
    private String bits_var;
    private String display_continuous_modification;
    private String minimum_value;
    private String default_value;
    private String maximum_value;
    private String eeprom_offset;
    private String eeprom_update_rate;
    /**
     * The several id attributes are plain strings too; nothing here looks them up or checks that
     * what they name exists.
     */
    private String dsp_write_read_id;
    private String display_text_id;
    private String display_base;
    private String display_units;
    private String display_variable_type;
    private String display_variable_mode;
    private String display_priority;
    private String display_enumeration_id;
    private String conditional_hide_id;
    private String display_filter;
    private String display_shortname;
    /**
     * special and the three reserved fields are held like every other attribute, and nothing in
     * this class reads them.
     */
    private String special;
    private String reserved1;
    private String reserved2;
    private String reserved3;

    /**
     * Stays null under both constructors until setValueToWrite runs; setValue leaves it unchanged.
     */
    private String valueToWrite;

    /**
     * Leaves every string null and both flags false; callers fill fields through the setters.
     */
    public DisplayModel() {
    }

    /**
     * Sets only the five display fields. The fault description, conditional type, valueToWrite and
     * the whole attribute block stay null, and selected stays false.
     */
    public DisplayModel(String title, String value, String identifierBack, String identifier, boolean isVariable) {
        this.title = title;
        this.value = value;
        this.identifierBack = identifierBack;
        this.identifier = identifier;
        this.isVariable = isVariable;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Accepts null, which returns the field to its initial unset state.
     */
    public void setFaultDescription(String faultDescription) {
        this.faultDescription = faultDescription;
    }

    public String getFaultDescription() {
        return faultDescription;
    }

    public String getConditionalTypeID() {
        return conditionalTypeID;
    }

    public void setConditionalTypeID(String conditionalTypeID) {
        this.conditionalTypeID = conditionalTypeID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    /**
     * Replaces the shown value only; valueToWrite and the attribute fields keep their own
     * contents.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getIdentifierBack() {
        return identifierBack;
    }

    public void setIdentifierBack(String identifierBack) {
        this.identifierBack = identifierBack;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Bean-style boolean accessor whose property reads as variable, backed by the flag set by the
     * constructor or setVariable.
     */
    public boolean isVariable() {
        return isVariable;
    }

    public void setVariable(boolean isVariable) {
        this.isVariable = isVariable;
    }

    public String getSection_group_variables() {
        return section_group_variables;
    }

    public void setSection_group_variables(String section_group_variables) {
        this.section_group_variables = section_group_variables;
    }

    public String getModbus_address() {
        return modbus_address;
    }

    public void setModbus_address(String modbus_address) {
        this.modbus_address = modbus_address;
    }

    public String getOld_modbus() {
        return old_modbus;
    }

    public void setOld_modbus(String old_modbus) {
        this.old_modbus = old_modbus;
    }

    public String getData_pointer() {
        return data_pointer;
    }

    public void setData_pointer(String data_pointer) {
        this.data_pointer = data_pointer;
    }

    public String getSigned_variable() {
        return signed_variable;
    }

    public void setSigned_variable(String signed_variable) {
        this.signed_variable = signed_variable;
    }

    public String getRead_only() {
        return read_only;
    }

    public void setRead_only(String read_only) {
        this.read_only = read_only;
    }

    public String getMinimum_value_fixed() {
        return minimum_value_fixed;
    }

    public void setMinimum_value_fixed(String minimum_value_fixed) {
        this.minimum_value_fixed = minimum_value_fixed;
    }

    public String getDefault_value_fixed() {
        return default_value_fixed;
    }

    public void setDefault_value_fixed(String default_value_fixed) {
        this.default_value_fixed = default_value_fixed;
    }

    /**
     * This accessor follows its field's spelling, maximun, which differs from getMaximum_value
     * below. Renaming either changes the name callers must use.
     */
    public String getMaximun_value_fixed() {
        return maximun_value_fixed;
    }

    public void setMaximun_value_fixed(String maximun_value_fixed) {
        this.maximun_value_fixed = maximun_value_fixed;
    }

    public String getOff_to_modify() {
        return off_to_modify;
    }

    public void setOff_to_modify(String off_to_modify) {
        this.off_to_modify = off_to_modify;
    }

    public String getCommissionning() {
        return commissionning;
    }

    public void setCommissionning(String commissionning) {
        this.commissionning = commissionning;
    }

    public String getInitialization_level() {
        return initialization_level;
    }

    public void setInitialization_level(String initialization_level) {
        this.initialization_level = initialization_level;
    }

    public String getBlock_write_level() {
        return block_write_level;
    }

    public void setBlock_write_level(String block_write_level) {
        this.block_write_level = block_write_level;
    }

    public String getDisplay_units_fixed() {
        return display_units_fixed;
    }

    public void setDisplay_units_fixed(String display_units_fixed) {
        this.display_units_fixed = display_units_fixed;
    }

    public String getEeprom_update() {
        return eeprom_update;
    }

    public void setEeprom_update(String eeprom_update) {
        this.eeprom_update = eeprom_update;
    }

    public String getHide() {
        return hide;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public String getBits_var() {
        return bits_var;
    }

    public void setBits_var(String bits_var) {
        this.bits_var = bits_var;
    }

    public String getDisplay_continuous_modification() {
        return display_continuous_modification;
    }

    public void setDisplay_continuous_modification(String display_continuous_modification) {
        this.display_continuous_modification = display_continuous_modification;
    }

    public String getMinimum_value() {
        return minimum_value;
    }

    public void setMinimum_value(String minimum_value) {
        this.minimum_value = minimum_value;
    }

    public String getDefault_value() {
        return default_value;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public String getMaximum_value() {
        return maximum_value;
    }

    public void setMaximum_value(String maximum_value) {
        this.maximum_value = maximum_value;
    }

    public String getEeprom_offset() {
        return eeprom_offset;
    }

    public void setEeprom_offset(String eeprom_offset) {
        this.eeprom_offset = eeprom_offset;
    }

    public String getEeprom_update_rate() {
        return eeprom_update_rate;
    }

    public void setEeprom_update_rate(String eeprom_update_rate) {
        this.eeprom_update_rate = eeprom_update_rate;
    }

    public String getDsp_write_read_id() {
        return dsp_write_read_id;
    }

    public void setDsp_write_read_id(String dsp_write_read_id) {
        this.dsp_write_read_id = dsp_write_read_id;
    }

    public String getDisplay_text_id() {
        return display_text_id;
    }

    public void setDisplay_text_id(String display_text_id) {
        this.display_text_id = display_text_id;
    }

    public String getDisplay_base() {
        return display_base;
    }

    public void setDisplay_base(String display_base) {
        this.display_base = display_base;
    }

    public String getDisplay_units() {
        return display_units;
    }

    public void setDisplay_units(String display_units) {
        this.display_units = display_units;
    }

    public String getDisplay_variable_type() {
        return display_variable_type;
    }

    public void setDisplay_variable_type(String display_variable_type) {
        this.display_variable_type = display_variable_type;
    }

    public String getDisplay_variable_mode() {
        return display_variable_mode;
    }

    public void setDisplay_variable_mode(String display_variable_mode) {
        this.display_variable_mode = display_variable_mode;
    }

    public String getDisplay_priority() {
        return display_priority;
    }

    public void setDisplay_priority(String display_priority) {
        this.display_priority = display_priority;
    }

    public String getDisplay_enumeration_id() {
        return display_enumeration_id;
    }

    public void setDisplay_enumeration_id(String display_enumeration_id) {
        this.display_enumeration_id = display_enumeration_id;
    }

    public String getConditional_hide_id() {
        return conditional_hide_id;
    }

    public void setConditional_hide_id(String conditional_hide_id) {
        this.conditional_hide_id = conditional_hide_id;
    }

    public String getDisplay_filter() {
        return display_filter;
    }

    public void setDisplay_filter(String display_filter) {
        this.display_filter = display_filter;
    }

    public String getDisplay_shortname() {
        return display_shortname;
    }

    public void setDisplay_shortname(String display_shortname) {
        this.display_shortname = display_shortname;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    /**
     * Returns null until setValueToWrite is called, since no constructor sets it.
     */
    public String getValueToWrite() {
        return valueToWrite;
    }

    public void setValueToWrite(String valueToWrite) {
        this.valueToWrite = valueToWrite;
    }

    /**
     * Changed only by setSelected; both constructors leave it false.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
