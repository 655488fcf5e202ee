package com.dralania.model;

/**
 * Form state for one language; each non-null value is sent as its own field. A language entry
 * carries the same fields as a skill entry.
 */
public class EditLanguageModel extends EditSkillsModel {
}
