// Stand-in for image-chooser-library's ChosenImage (the library is not served): where the chosen image's file is.
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String filePathOriginal;

    public ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
