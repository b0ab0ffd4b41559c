/*
 * Models a list of field descriptors, each describing one input field by name, type, display
 * label, required flag, options and default value. Each descriptor also carries transient Android
 * view references for the widget built for it, plus string slots for values gathered from those
 * widgets. One object therefore links the description, its on-screen control and the entered data.
 * Accessors only store and return references; none validates, copies or links one field to
 * another.
 */
package com.talveren.pendingwork.modle;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class QusServBean {
    /**
     * Inside this class the simple name BatchPostArg resolves to the nested class below, not the
     * top-level BatchPostArg in the same package; the accessors spell out the nested name in full.
     */
    private List<BatchPostArg> BatchPostArg;

    public List<com.talveren.pendingwork.modle.QusServBean.BatchPostArg> getBatchPostArg() {
        return BatchPostArg;
    }

    public void setBatchPostArg(List<com.talveren.pendingwork.modle.QusServBean.BatchPostArg> batchPostArg) {
        BatchPostArg = batchPostArg;
    }

    /**
     * The widget and view fields are transient, so Java serialization and serializers that honour
     * that modifier leave them out, while descriptor and collected-value fields stay in.
     */
    public static class BatchPostArg {
        //  TextBox --输入框
        //  DDLListBox --单选下拉框
        //  CheckBox --多选多选框
        //  RadioBox --单选
        //  UploadFile --附件上传
        //  UploadImage --图片上传
        //  ImageAndTextReplacement -- 图文替换

        private String Name;
        private String Type;
        private String DisplayName;
        /**
         * Primitive boolean, so it reads false unless set to true.
         */
        private boolean NotAllowEmpty;
        private List<String> Options;
        private String DefaultValue;
        /**
         * Declared as Object, so its contents can be of any type and callers must check before
         * casting.
         */
        private Object Restrict;
        private String OperationTypes; //逗号分隔(add,edit,sysAdd,sysEdit)
        /**
         * A list of string maps kept alongside Options; nothing here keeps the two lists the same
         * length.
         */
        private List<Map<String, String>> OptionsKeyValue;

        //TextBox
        private transient EditText editText;

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        private transient TextView textView;

        public String getDefaultValue() {
            return DefaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            DefaultValue = defaultValue;
        }

        public Object getRestrict() {
            return Restrict;
        }

        public void setRestrict(Object restrict) {
            Restrict = restrict;
        }

        public String getOperationTypes() {
            return OperationTypes;
        }

        public void setOperationTypes(String operationTypes) {
            OperationTypes = operationTypes;
        }

        //RadioBox
        private transient RadioGroup radioGroup;

        public RadioGroup getRadioGroup() {
            return radioGroup;
        }

        public void setRadioGroup(RadioGroup radioGroup) {
            this.radioGroup = radioGroup;
        }

        //UploadFile
        private transient Button button;
        /**
         * A plain string that stays serializable, unlike the Button it sits beside.
         */
        private String fileData;

        public Button getButton() {
            return button;
        }

        public void setButton(Button button) {
            this.button = button;
        }

        public String getFileData() {
            return fileData;
        }

        public void setFileData(String fileData) {
            this.fileData = fileData;
        }

        //RadioBox
        private String radioData;

        public String getRadioData() {
            return radioData;
        }

        public void setRadioData(String radioData) {
            this.radioData = radioData;
        }

        //CheckBox
        private transient List<CheckBox> checkBoxID;

        /**
         * Returns the stored list itself, so changes made through it show up here; it is null
         * until a setter runs.
         */
        public List<CheckBox> getCheckBoxID() {
            return checkBoxID;
        }

        public void setCheckBoxID(List<CheckBox> checkBoxID) {
            this.checkBoxID = checkBoxID;
        }

        //DDlListBox
        private String spinnerData;
        private transient Spinner spinner;
        /**
         * Typed as CompoundButton, the shared parent of CheckBox and similar toggles, and held
         * singly, apart from the checkBoxID list.
         */
        private transient CompoundButton checkBox;
        /**
         * A non-transient list of strings, kept across serialization unlike the checkBox views.
         */
        private List<String> checkBoxData;

        public String getSpinnerData() {
            return spinnerData;
        }

        public void setSpinnerData(String spinnerData) {
            this.spinnerData = spinnerData;
        }

        public Spinner getSpinner() {
            return spinner;
        }

        public void setSpinner(Spinner spinner) {
            this.spinner = spinner;
        }

        public CompoundButton getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(CompoundButton checkBox) {
            this.checkBox = checkBox;
        }

        public List<String> getCheckBoxData() {
            return checkBoxData;
        }

        public List<Map<String, String>> getOptionsKeyValue() {
            return OptionsKeyValue;
        }

        public void setOptionsKeyValue(List<Map<String, String>> optionsKeyValue) {
            OptionsKeyValue = optionsKeyValue;
        }

        /**
         * Stores the given list reference directly, so later edits by the caller are visible
         * through getCheckBoxData.
         */
        public void setCheckBoxData(List<String> checkBoxData) {

            this.checkBoxData = checkBoxData;
        }

        public List<String> getOptions() {
            return Options;
        }

        public void setOptions(List<String> options) {
            Options = options;
        }

        public EditText getEditText() {
            return editText;
        }

        public void setEditText(EditText editText) {
            this.editText = editText;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public boolean isNotAllowEmpty() {
            return NotAllowEmpty;
        }

        public void setNotAllowEmpty(boolean notAllowEmpty) {
            NotAllowEmpty = notAllowEmpty;
        }

        public String getDisplayName() {
            return DisplayName;
        }

        public void setDisplayName(String displayName) {
            DisplayName = displayName;
        }
    }
}
