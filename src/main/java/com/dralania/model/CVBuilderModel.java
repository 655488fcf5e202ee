/*
 * Builds a CV as a tree of plain objects: a CVBuilderModel holds sections, and each Section holds
 * a name and a list of field objects. The nested value classes (CVField, MobileField, locations,
 * dates) are what goes into those lists. Lists take Object, so different types can be mixed in one
 * section, and the state is filled only through constructors and add methods.
 */
package com.dralania.model;

import com.dralania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CVBuilderModel {
    private List<Object> cvSections;

    public CVBuilderModel() {
        cvSections = new ArrayList<>();
    }

    public void addSection(Section s) {
        cvSections.add(s);
    }

    public static class Section {
        private String name;
        private List<Object> fields;

        /**
         * Keeps the caller's list itself, not a copy, so later changes to that list show up in the
         * section.
         */
        public Section(String name, List<Object> fields) {
            this.name = name;
            this.fields = fields;
        }

        public Section(String name) {
            this.name = name;
            fields = new ArrayList<>();
        }

        public void addField(Object f) {
            fields.add(f);
        }
    }

    public static class ExpSection extends Section {
        private ArrayList<CVField> options;

        public ExpSection(String name) {
            super(name);
            options = new ArrayList<>();
        }

        public void addOption(CVField c) {
            options.add(c);
        }
    }

    public static class CVField {
        private Object value;

        private String name;

        public CVField(String name, Object value) {
            this.name = name;
            setValue(value);
        }

        /**
         * Leaves value null until setValue is called.
         */
        public CVField(String name) {
            this.name = name;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    public static class MobileField {
        private String countryCode;
        private String mobileNumber;

        public MobileField(String number1, String number2) {
            countryCode = number1;
            mobileNumber = number2;
        }
    }

    public static class ExpLocation {
        private String country;
        private String city;

        public ExpLocation(String country, String city) {
            this.country = country;
            this.city = city;
        }
    }

    public static class EduLocation extends ExpLocation {
        private String cityText;

        public EduLocation(String country, String city, String cityTxt) {
            super(country, city);
            // A null city text is stored as an empty string.
            cityText = cityTxt == null ? "" : cityTxt;
        }
    }

    public static class StartDateField {
        private String year;
        private String month;

        public StartDateField(int year, int month) {
            // The year becomes its decimal text, e.g. 2015 gives "2015"; the month is formatted by
            // Utils.getDigitWithZero.
            this.year = year + "";
            this.month = Utils.getDigitWithZero(month);
        }
    }

    public static class EndDateField {
        private String year;
        private String month;
        private boolean present;

        public EndDateField(int year, int month) {
            // Year 9999 marks the end date as present, and then year and month are fixed to "2000"
            // and "1" while the real month is ignored. For example, (9999, 7) gives present true,
            // "2000" and "1", while (2018, 3) keeps "2018".
            present = year == 9999;
            this.year = present ? "2000" : year + "";
            this.month = present ? "1" : Utils.getDigitWithZero(month);
        }
    }
}
